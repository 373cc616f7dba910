// Replacement for the Kotlin Android Extensions plug-in (no Maven plug-in is served): the views
// of activity_disconnect_info that DisconnectInfoActivity reads.
package kotlinx.android.synthetic.main.activity_disconnect_info

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cymevia.ovpnserver.R

/**
 * Each access calls findViewById again, whereas the Kotlin synthetics cached each view per
 * activity.
 */
val Activity.region_flag2: ImageView get() = findViewById(R.id.region_flag2)
val Activity.connected_region: TextView get() = findViewById(R.id.connected_region)
val Activity.duration_hr: TextView get() = findViewById(R.id.duration_hr)
val Activity.duration_min: TextView get() = findViewById(R.id.duration_min)
val Activity.duration_sec: TextView get() = findViewById(R.id.duration_sec)
val Activity.trans_download: TextView get() = findViewById(R.id.trans_download)
val Activity.trans_upload: TextView get() = findViewById(R.id.trans_upload)
val Activity.interalAdView: LinearLayout get() = findViewById(R.id.interalAdView)
val Activity.AdMobAdView: LinearLayout get() = findViewById(R.id.AdMobAdView)
