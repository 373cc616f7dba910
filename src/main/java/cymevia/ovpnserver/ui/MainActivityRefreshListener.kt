/*
 * Swipe-to-refresh handler that calls refresh(true) on the shared ServerListManager instance each
 * time the user pulls down.
 */
package cymevia.ovpnserver.ui

import android.support.v4.widget.SwipeRefreshLayout

import cymevia.ovpnserver.servers.ServerListManager

internal object MainActivityRefreshListener :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        ServerListManager.getInstance().refresh(true)
    }
}
