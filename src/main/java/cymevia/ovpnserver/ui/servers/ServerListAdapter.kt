/*
 * Shows the servers for one country filter in a RecyclerView, with an optional native ad row.
 * setCountryFilter loads entries from ServerListManager, decodes each Base64 config into a
 * VpnProfile with the OpenVPN ConfigParser, then rebuildItems fills two index-aligned lists. items
 * decides row type and count, and profileItems gives the ServerEntry for each server row. Binding
 * fills each server row, and the row whose ip matches selectedProfile shows statusText. Taps call
 * the connect, share and save listeners, and the first bound server row may play a one-time swipe
 * hint.
 */
package cymevia.ovpnserver.ui.servers

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import cymevia.ovpnserver.R
import cymevia.ovpnserver.config.AppPreferences
import cymevia.ovpnserver.country.CountryRegistry
import cymevia.ovpnserver.servers.ServerEntry
import cymevia.ovpnserver.servers.ServerListManager

class ServerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var recyclerView: RecyclerView? = null

    /**
     * Shown only on the row whose ip equals selectedProfile's ip; setting it triggers no rebind,
     * so new text appears when that row is next bound, for example through the selectedProfile
     * setter.
     */
    var statusText: String? = null
    private var nativeAd: NativeAd? = null
    /**
     * Set to the first ServerViewHolder ever bound and never reset here, so the swipe hint targets
     * only that holder.
     */
    private var highlightedHolder: RecyclerView.ViewHolder? = null

    /**
     * "*" is also passed to getServersByCountry as the fallback when loading the chosen country
     * throws.
     */
    private var countryFilter: String = "*"
    
    /**
     * profiles and vpnProfiles stay index-aligned: vpnProfiles[i] is profiles[i] converted, or
     * null when its config failed to parse.
     */
    private var profiles: List<ServerEntry> = ArrayList()
    private var vpnProfiles: List<VpnProfile?> = emptyList()

    /**
     * items and profileItems share indices; at the ad slot items holds the NativeAd and
     * profileItems holds null.
     */
    private val items: MutableList<Any?> = ArrayList()
    private val profileItems: MutableList<ServerEntry?> = ArrayList()
    private val swipeBinder = ViewBinderHelper()

    /**
     * Receives the entry, its decoded config text, the bound adapter position and whether that
     * entry is already selected; the adapter ignores the returned Int.
     */
    private var connectListener: (
        ServerEntry,
        String,
        Int,
        Boolean
    ) -> Int = { _, _, _, _ -> 0 }
    
    var shareListener: (ServerEntry) -> Unit = {}
    var saveListener: (ServerEntry) -> Unit = {}

    var selectedProfile: ServerEntry? = null
        /**
         * Both rows are found by ip before the field changes, so the old and the new selected row
         * are each rebound; an old ip of null is compared as "" against row ips.
         */
        set (profile) {
            val oldProfile = field

            val oldPosition = profileItems.indexOfFirst {
                oldProfile != null && it != null && (oldProfile.ip ?: "") == it.ip
            }

            val position = profileItems.indexOfFirst {
                profile != null && it != null && (profile.ip ?: "") == it.ip
            }

            field = profile
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }

    init {
        // Opening one row's swipe panel closes any other open row.
        swipeBinder.setOpenOnlyOne(true)
    }

    fun setOnConnectListener(listener: (ServerEntry, String, Int, Boolean) -> Int) {
        connectListener = listener
    }

    /**
     * Returns null at the ad slot and throws for a position outside profileItems.
     */
    fun getProfileItem(position: Int): ServerEntry? {
        return profileItems[position]
    }
    
    /**
     * toVpnProfile copies the entry ip into mServerName, which makes this match possible; the
     * index counts the ad slot, so it is an adapter position, and it is -1 on null or no match.
     */
    fun findPosition(profile: VpnProfile?): Int {
        if (profile == null) {
            return -1
        }
        return profileItems.indexOfFirst {
            it != null && it.ip == profile.mServerName
        }
    }
    
    /**
     * Falls back to "*" if the chosen country throws, then to empty lists; an invalid Base64
     * config makes Base64.decode throw IllegalArgumentException, which also drops into this
     * fallback.
     */
    fun setCountryFilter(country: String) {
        countryFilter = country
        
        try {
            profiles = ServerListManager.getInstance().getServersByCountry(countryFilter)
            vpnProfiles = profiles.map { toVpnProfile(it) }
        } catch (e: Exception) {
            try {
                profiles = ServerListManager.getInstance().getServersByCountry("*")
                vpnProfiles = profiles.map { toVpnProfile(it) }
            } catch (e: Exception) {
                profiles = ArrayList()
                vpnProfiles = emptyList()
            }
        }

        rebuildItems()
        notifyDataSetChanged()
    }
    
    /**
     * Yields null, not an exception, for I/O or parse errors, so one bad config leaves a null
     * entry in vpnProfiles while the row still shows.
     */
    private fun toVpnProfile(profile: ServerEntry?): VpnProfile? {
        if (profile == null) {
            return null
        }

        val decoder = Base64.decode(profile.configData, Base64.DEFAULT)
        
        val inputStream = ByteArrayInputStream(decoder)

        val reader = BufferedReader(InputStreamReader(inputStream))
        val cp = ConfigParser()

        var vpnProfile: VpnProfile? = null

        try {
            cp.parseConfig(reader)
            vpnProfile = cp.convertProfile()
            vpnProfile.mServerName = profile.ip
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ConfigParser.ConfigParseError) {
            e.printStackTrace()
        }

        return vpnProfile
    }

    /**
     * With 5 servers the ad lands at index 3 and items has 6 entries; with 3 servers it goes at
     * index 3, after all of them; with 0 servers no ad is added.
     */
    fun rebuildItems() {
        items.clear()
        profileItems.clear()
        items.addAll(vpnProfiles)
        profileItems.addAll(profiles)

        // The ad goes after the third server in longer lists, otherwise at the end
        nativeAd?.let { ad ->
            if (vpnProfiles.count() > 4) {
                items.add(3, ad)
                profileItems.add(3, null)
            } else if (vpnProfiles.count() > 0) {
                items.add(ad)
                profileItems.add(null)
            }
        }
    }

    /**
     * Runs at most once across app runs. The flag is stored right away, before the delayed calls
     * fire: open(true) after one second, then close(false) one second later.
     */
    fun showSwipeHint() {
        if (AppPreferences.isExportOptionDemoed) {
            return
        }

        // Does nothing until a server row has been bound and stored as highlightedHolder.
        val holder = highlightedHolder as? ServerViewHolder

        holder?.let {
            val delay = 1000L

            it.itemView.postDelayed({
                it.swipeLayout.open(true)

                it.swipeLayout.postDelayed({
                    it.swipeLayout.close(false)
                }, delay)
            }, delay)

            AppPreferences.isExportOptionDemoed = true
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holderBase: RecyclerView.ViewHolder, pos: Int) {
        var position = pos

        if (position > items.size) {
            position = items.size - 1
        }

        if (holderBase.itemViewType == 0) {
            val holder = holderBase as? ServerViewHolder ?: return
            val profile = getProfileItem(position)

            val vpnProfile = items[position] as? VpnProfile
            // UDP if any connection uses UDP; TCP when none do, or when the row's config failed to
            // parse and the VpnProfile is null.
            val protocol = if (vpnProfile != null && vpnProfile.mConnections.any { connection -> connection.mUseUdp }) "UDP" else "TCP"

            // A null entry only occurs at the ad slot.
            if (profile != null) {
                connectAdapter(holder, profile, position, protocol)
            }
        } else if (holderBase.itemViewType == 1) {
            val ad = items[position] as? NativeAd ?: return

            val nativeHolder = (holderBase as? NativeAdViewHolder) ?: return
            nativeHolder.bindAd(ad)
        }
    }

    private fun connectAdapter(
        holder: ServerViewHolder,
        profile: ServerEntry,
        position: Int,
        protocol: String
    ) {
        holder.countryNameView?.text = profile.countryLong
        holder.serverInfoView?.text = "IP: ${profile.ip} / $protocol / ${profile.hostName}"
        // formatUptime parses uptime with toLong, so a non-numeric uptime throws
        // NumberFormatException during binding.
        holder.serverStatusView?.text = "Score: ${profile.score} Uptime: ${formatUptime(profile.uptime)} Ping: ${profile.ping}ms"

        holder.flagView?.setImageResource(CountryRegistry.getFlagResIdForCode(profile.countryShort))

        if (profile.ip == selectedProfile?.ip) {
            holder.connectionStatusView?.visibility = View.VISIBLE
            holder.connectionStatusView?.text = statusText
        } else {
            holder.connectionStatusView?.visibility = View.GONE
        }

        // Listeners are reset on every bind, so a recycled holder acts on its current entry and on
        // the position it was bound at.
        holder.primaryItemView.setOnClickListener {
            val configBytes = decodeConfig(profile)

            val configFile = if (configBytes != null) String(configBytes) else ""

            // The config is decoded again at tap time from configData rather than taken from the
            // parsed VpnProfile.
            connectListener.invoke(profile, configFile, position, profile.ip == selectedProfile?.ip)
        }
        
        holder.shareLayout.setOnClickListener {
            shareListener.invoke(profile)

            // close(false) snaps the row shut without animating.
            holder.swipeLayout.close(false)
        }
        
        holder.saveLayout.setOnClickListener {
            saveListener.invoke(profile)

            holder.swipeLayout.close(false)
        }

        // Only the first server row ever bound starts the hint.
        if (highlightedHolder == null) {
            highlightedHolder = holder

            showSwipeHint()
        }
    }

    /**
     * Type 1 only for NativeAd; every other item, including a null VpnProfile, is a server row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is NativeAd) 1 else 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return if (viewType == 0) {
            inflater.inflate(R.layout.item_server_list, parent, false).let {
                // The view's hashCode gives each inflated row its own key, under which the binder
                // tracks that row's open or closed state.
                swipeBinder.bind(it as SwipeRevealLayout, "" + it.hashCode())
                ServerViewHolder(it)
            }
        } else {
            inflater.inflate(R.layout.item_native_ad, parent, false).let { NativeAdViewHolder(it) }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        (holder as? NativeAdViewHolder)?.unbindAd()
    }
    
    private fun decodeConfig(profile: ServerEntry?): ByteArray? {
        if (profile == null) {
            return null
        }
        return Base64.decode(profile.configData.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Returns only the largest non-zero unit: 90061000 ms (1 day 1 h 1 min 1 s) gives "1days",
     * 3723000 ms gives "1hours", and 500 gives "500ms".
     */
    private fun formatUptime(uptime: String): String {
        val ms = uptime.toLong()
        val days = TimeUnit.MILLISECONDS.toDays(ms)
        
        if (days > 0) {
            return "${days}days"
        }
        
        val hours = TimeUnit.MILLISECONDS.toHours(ms) % 24
        
        if (hours > 0) {
            return "${hours}hours"
        }
        
        val minutes = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
        
        if (minutes > 0) {
            return "${minutes}minutes"
        }
        
        val seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60
        
        if (seconds > 0) {
            return "${seconds}seconds"
        }
        
        val milliseconds = ms % 1000
        
        return "${milliseconds}ms"
    }

    /**
     * The display views are looked up as nullable and used with ?. when bound, while the swipe and
     * click views are non-null because listeners are always attached to them.
     */
    class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipeViewRoot)

        val primaryItemView: ConstraintLayout = itemView.findViewById(R.id.primaryItemRootView)

        val shareLayout: LinearLayout = itemView.findViewById(R.id.share_profile_layout)

        val saveLayout: LinearLayout = itemView.findViewById(R.id.save_profile_layout)
        
        val flagView: ImageView? = itemView.findViewById(R.id.country_flag)

        val countryNameView: TextView? = itemView.findViewById(R.id.country_name)

        val serverInfoView: TextView? = itemView.findViewById(R.id.server_info)

        val serverStatusView: TextView? = itemView.findViewById(R.id.server_status)

        val connectionStatusView: TextView? = itemView.findViewById(R.id.connection_status)

        init {
            // Makes the root clickable with no action, so taps are handled only by the primary,
            // share and save views.
            itemView.setOnClickListener { }
        }
    }

    class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var nativeAd: NativeAd? = null

        private val adIconView: AdIconView? = itemView.findViewById(R.id.native_ad_icon)

        private val titleView: TextView = itemView.findViewById(R.id.native_ad_title)

        private val sponsoredLabel: TextView = itemView.findViewById(R.id.native_ad_sponsored_label)

        private val mediaView: MediaView = itemView.findViewById(R.id.native_ad_media)

        private val socialContextView: TextView = itemView.findViewById(R.id.native_ad_social_context)

        private val bodyView: TextView = itemView.findViewById(R.id.native_ad_body)

        private val callToActionButton: Button = itemView.findViewById(R.id.native_ad_call_to_action)

        private val adChoicesContainer: LinearLayout = itemView.findViewById(R.id.nativeAdChoices)

        /**
         * Passing null just clears the previous ad and leaves the row's old text in place.
         */
        fun bindAd(ad: NativeAd?) {
            // Unregister the previous ad before binding a new one
            if (nativeAd != null) {
                unbindAd()
            }

            if (ad != null) {
                nativeAd = ad
        
                titleView.text = ad.advertiserName
                sponsoredLabel.text = ad.sponsoredTranslation
                socialContextView.text = ad.adSocialContext
                bodyView.text = ad.adBodyText
                callToActionButton.text = ad.adCallToAction

                // Removes the AdChoicesView from an earlier bind so a recycled row does not stack
                // several.
                adChoicesContainer.removeAllViews()

                adChoicesContainer.addView(AdChoicesView(titleView.context, ad))

                // Pairs with unregisterView in unbindAd; the listed views are the ones that
                // respond to taps for the ad.
                ad.registerViewForInteraction(itemView, mediaView, adIconView, listOf(callToActionButton, socialContextView, bodyView))
            }
        }

        fun unbindAd() {
            nativeAd?.unregisterView()
            nativeAd = null
        }
    }
}
