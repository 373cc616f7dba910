/*
 * Keeps the process-wide handles to the VPN API service, the status service and their connections,
 * and exposes the VPN steps as RxJava Observables through VpnApi. A caller first runs prepareVpn
 * to get VPN consent, then subscribes to bindService. When the binder connects, the service is
 * stored. addProfile, connect, observeStatus and disconnect read that stored service, so before
 * binding they return null, do nothing or emit an error. unbindServices tears the bindings down,
 * and the shared statusCallbacks object copies byte counts out as they arrive.
 */
package vpn

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder
import android.util.Log
import de.blinkt.openvpn.api.APIVpnProfile
import de.blinkt.openvpn.api.IOpenVPNAPIService
import de.blinkt.openvpn.api.IOpenVPNStatusCallback
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IServiceStatus
import de.blinkt.openvpn.core.IStatusCallbacks
import de.blinkt.openvpn.core.LogItem
import de.blinkt.openvpn.core.OpenVPNStatusService
import cymevia.ovpnserver.ui.DisconnectInfoActivity

object VpnManager {
    /**
     * This is the only VpnApi the object creates. VpnApi keeps no state of its own, so any
     * instance reads and writes the same fields below.
     */
    val api = VpnApi()

    /**
     * Set from BindServiceEmitter's onServiceConnected. It is never cleared in this file, so it
     * can still point at a dead binder after a disconnect.
     */
    private var service: IOpenVPNAPIService? = null
    /**
     * Set when StatusServiceConnection connects, and cleared on its disconnect or by a successful
     * unbindServices.
     */
    private var statusService: IServiceStatus? = null
    private var bindConnection: ServiceConnection? = null
    private var statusConnection: ServiceConnection? = null
    /**
     * This one instance is both registered and unregistered, so the same object has to reach both
     * calls. Only updateByteCount acts; the other callbacks drop their data.
     */
    private val statusCallbacks: IStatusCallbacks.Stub =
        object: IStatusCallbacks.Stub() {
                override fun newLogItem(item: LogItem?) {
                }

                override fun updateStateString(state: String?, msg: String?, resId: Int, level: ConnectionStatus?) {
                }

                override fun connectedVPN(uuid: String?) {
                }

                // Each call overwrites the previous counters, so the Launcher fields hold only the
                // latest download and upload values.
                override fun updateByteCount(downloadBytes: Long, uploadBytes: Long) {
                    Log.d("DEBUG","onServiceConnected updateByteCount $downloadBytes")
                    DisconnectInfoActivity.Launcher.downloadBytes = downloadBytes
                    DisconnectInfoActivity.Launcher.uploadBytes = uploadBytes
                }

            }


    fun setService(service: IOpenVPNAPIService?) {
        this.service = service
    }

    fun setStatusService(statusService: IServiceStatus?) {
        this.statusService = statusService
    }

    fun setBindConnection(bindConnection: ServiceConnection?) {
        this.bindConnection = bindConnection
    }

    fun setStatusConnection(statusConnection: ServiceConnection?) {
        this.statusConnection = statusConnection
    }


    fun getService(): IOpenVPNAPIService? {
        return service
    }

    fun getStatusService(): IServiceStatus? {
        return statusService
    }

    fun getBindConnection(): ServiceConnection? {
        return bindConnection
    }

    fun getStatusConnection(): ServiceConnection? {
        return statusConnection
    }

    fun getStatusCallbacks(): IStatusCallbacks.Stub {
        return statusCallbacks
    }

    /**
     * A pass-through facade: every getter and setter forwards to the VpnManager singleton.
     */
    class VpnApi{

        fun getService(): IOpenVPNAPIService? {
            return VpnManager.getService()
        }

        fun setService(value: IOpenVPNAPIService?) {
            VpnManager.setService(value)
        }

        fun getStatusService(): IServiceStatus? {
            return VpnManager.getStatusService()
        }

        fun setStatusService(value: IServiceStatus?) {
            VpnManager.setStatusService(value)
        }

        fun getBindConnection(): ServiceConnection? {
            return VpnManager.getBindConnection()
        }

        fun setBindConnection(value: ServiceConnection?) {
            VpnManager.setBindConnection(value)
        }

        fun getStatusConnection(): ServiceConnection? {
            return VpnManager.getStatusConnection()
        }

        fun setStatusConnection(value: ServiceConnection?) {
            VpnManager.setStatusConnection(value)
        }

        fun getStatusCallbacks(): IStatusCallbacks.Stub {
            return VpnManager.getStatusCallbacks()
        }

        /**
         * Each unbind sits in its own try, so a failure on the API connection does not stop the
         * status connection from being released. Exceptions, such as unbinding a connection that
         * is not bound, are swallowed.
         */
        fun unbindServices(context: Context) {
            val bindConnection = getBindConnection()
            if (bindConnection != null) {
                try {
                    context.unbindService(bindConnection)
                } catch (e: Exception) {
                }
            }

            val statusConnection = getStatusConnection()
            if (statusConnection != null) {
                try {
                    // This call comes before unbindService, while the status binder is still
                    // connected; a dead binder's failure here does not keep the binding.
                    runCatching { getStatusService()?.unregisterStatusCallbacks(getStatusCallbacks()) }
                    context.unbindService(statusConnection)
                    // The status fields are cleared only if unbindService succeeds. The bind
                    // connection and API service references stay set.
                    setStatusConnection(null)
                    setStatusService(null)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * getPermission receives a result callback and the consent Intent. The caller must show
         * the Intent and later call the callback with whether consent was given. Its Int return
         * value is ignored here.
         */
        fun prepareVpn(
            context: Context,
            getPermission: ((Boolean) -> Int, Intent) -> Int
        ): Observable<Boolean> {
            return Observable.create(PrepareEmitter(context, getPermission))
        }

        /**
         * Returns null when no API service is bound. Otherwise the profile text is passed on with
         * false as the middle argument.
         */
        fun addProfile(name: String, profile: String): APIVpnProfile? {
            return getService()?.addNewVPNProfile(name, false, profile)
        }

        /**
         * Cold stream: each subscription registers its own callback with the service and removes
         * it on dispose.
         */
        fun observeStatus(): Observable<VpnStatus> {
            return Observable.create(StatusEmitter())
        }

        /**
         * No-op when unbound. Any Throwable, such as a remote failure from a dead binder, is
         * discarded.
         */
        fun disconnect() {
            try {
                getService()?.disconnect()
            } catch (_: Throwable) {
            }
        }

        /**
         * Nothing starts until subscription. The stream emits state strings and ends with
         * completion on CONNECTED or an error on failure.
         */
        fun connect(profileUUID: String): Observable<String> {
            return Observable.create(ConnectEmitter(profileUUID))
        }

        /**
         * If a status service is already held, the shared callbacks are registered again without
         * rebinding. Otherwise a new connection replaces the stored one, and registration waits
         * for its onServiceConnected.
         */
        fun bindStatusService(context: Context) {
            if (getStatusService() != null) {
                Log.d("DEBUG", "bindVpnStatusService not null don't bind")

                getStatusService()?.registerStatusCallbacks(getStatusCallbacks())
            } else {
                Log.d("DEBUG", "bindVpnStatusService status")
                val intent = Intent(context, OpenVPNStatusService::class.java)
                setStatusConnection(StatusServiceConnection())
                getStatusConnection()?.let { context.bindService(intent, it, Context.BIND_AUTO_CREATE) }
            }
        }

        /**
         * Each subscription binds again and replaces the stored bind connection.
         */
        fun bindService(context: Context): Observable<IOpenVPNAPIService> {
            Log.d("DEBUG", "bindVpnService")
            return Observable.create(BindServiceEmitter(context))
        }

        private class BindServiceEmitter(private val activity: Context): ObservableOnSubscribe<IOpenVPNAPIService> {
            override fun subscribe(emitter: ObservableEmitter<IOpenVPNAPIService>) {
                // The action is the AIDL interface's class name, and setPackage limits resolution
                // to this app's own package.
                val serviceIntent = Intent(IOpenVPNAPIService::class.java.name)
                serviceIntent.setPackage(activity.packageName)
                VpnManager.api.setBindConnection(
                    object:ServiceConnection {
                        override fun onServiceDisconnected(name: ComponentName?) {
                            Log.d("DEBUG", "bindVpnService onServiceDisconnected")
                            // An error reaching an already disposed emitter would go to the global
                            // RxJava error handler, so it is only sent while subscribed.
                            if (!emitter.isDisposed) {
                                emitter.onError(VpnError.SERVICE_BIND_ERROR.createError())
                            }
                        }

                        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                            Log.d("DEBUG", "bindVpnService onServiceConnected")
                            // asInterface turns the raw IBinder into a callable proxy. onNext is
                            // used instead of onComplete, which keeps the stream open so a later
                            // disconnect can still surface as an error.
                            VpnManager.api.setService(IOpenVPNAPIService.Stub.asInterface(service))
                            VpnManager.api.getService()
                                ?.let { emitter.onNext(it) }
                                ?: emitter.onError(VpnError.SERVICE_BIND_ERROR.createError())
                        }
                    }
                )

                // Both outcomes, a null connection and bindService returning false (no matching
                // service), become SERVICE_BIND_ERROR.
                VpnManager.api.getBindConnection()?.let {
                    activity.bindService(serviceIntent, it, Context.BIND_AUTO_CREATE)
                }?.takeIf { it } ?: emitter.onError(VpnError.SERVICE_BIND_ERROR.createError())

                // The status service is bound in the same subscription whether or not the API bind
                // succeeded.
                VpnManager.api.bindStatusService(activity)
            }
        }

        private class StatusServiceConnection: ServiceConnection {

            override fun onServiceDisconnected(name: ComponentName?) {
                Log.d("DEBUG", "onServiceDisconnected status")
                VpnManager.api.setStatusService(null)
            }

            /**
             * Callbacks are registered only once the binder is live. A rebind after a disconnect
             * registers them again on the new service.
             */
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                Log.d("DEBUG", "onServiceConnected status")
                VpnManager.api.setStatusService(
                    IServiceStatus.Stub.asInterface(service)
                )

                VpnManager.api.getStatusService()?.registerStatusCallbacks(
                    VpnManager.api.getStatusCallbacks()
                )
            }
        }

        private class StatusEmitter: ObservableOnSubscribe<VpnStatus> {
            override fun subscribe(emitter: ObservableEmitter<VpnStatus>) {
                val callback = StatusCallback(emitter)
                // The callback leaves the service when the subscription is disposed.
                emitter.setCancellable { VpnManager.api.getService()?.unregisterStatusCallback(callback) }
                // With no bound service the stream fails at once. The cancellable set above then
                // does nothing, because getService is still null.
                VpnManager.api.getService()
                    ?.registerStatusCallback(callback)
                    ?: emitter.onError(VpnError.STATE_ERROR.createError())
            }

            private class StatusCallback(private val emitter: ObservableEmitter<VpnStatus>): IOpenVPNStatusCallback.Stub() {
                override fun newStatus(
                    uuid: String?,
                    state: String?,
                    message: String?,
                    level: String?
                ) {
                    Log.i("TAG", "new status $uuid, $state, $message, $level")
                    // Null fields become empty strings, so a VpnStatus never holds null.
                    emitter.onNext(VpnStatus(uuid ?: "", state ?: "", message ?: "", level ?: ""))
                }
            }
        }

        /**
         * The callback is registered before startProfile, so status changes caused by the start
         * are not missed. If the service is null, the error is emitted and startProfile is skipped
         * by the safe call.
         */
        private class ConnectEmitter(private val profileUUID: String): ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                val callback = ConnectCallback(emitter)
                VpnManager.api.getService()
                    ?.registerStatusCallback(callback)
                    ?: emitter.onError(VpnError.CONN_ERROR.createError())

                VpnManager.api.getService()?.startProfile(profileUUID)
            }

            private class ConnectCallback(private val emitter: ObservableEmitter<String>): IOpenVPNStatusCallback.Stub() {
                /**
                 * Becomes true after the first NOPROCESS, which is swallowed.
                 */
                private var sawNoProcess = false

                override fun newStatus(
                    uuid: String?,
                    state: String?,
                    message: String?,
                    level: String?
                ) {
                    Log.i("TAG", "new status $uuid, $state, $message, $level")

                    // Only the second NOPROCESS status is treated as a failure
                    if (!sawNoProcess && state == "NOPROCESS") {
                        sawNoProcess = true
                        return
                    }

                    emitter.onNext(state ?: "")
                    // On success the callback removes itself before completing, so no further
                    // states reach the finished emitter.
                    if (state == "CONNECTED") {
                        VpnManager.api.getService()?.unregisterStatusCallback(this)
                        emitter.onComplete()
                    } else if (state == "NOPROCESS" || state == "AUTH_FAILED") {
                        VpnManager.api.getService()?.unregisterStatusCallback(this)
                        if (!emitter.isDisposed) {
                            emitter.onError(VpnError.CONN_ERROR.createError())
                        }
                    }
                }
            }
        }

        private class PrepareEmitter(
            private val activity: Context,
            private val getPermission: ((Boolean) -> Int, Intent) -> Int
        ): ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // VpnService.prepare returns null when this app already holds VPN consent, and
                // otherwise returns the system consent Intent.
                val intent = VpnService.prepare(activity)
                if (intent == null) {
                    // We have the permission
                    emitter.onNext(true)
                    return
                }

                // When consent is needed, the stream stays open until the caller runs the
                // callback. True emits true and false emits PERMISSION. The stream never completes
                // in either case.
                getPermission({ result: Boolean ->
                    Log.i("TAG", "result is $result")
                    if (!result) {
                        if (!emitter.isDisposed) {
                            emitter.onError(VpnError.PERMISSION.createError())
                        }
                    } else {
                        emitter.onNext(true)
                    }

                    // The lambda's Int result is always 0.
                    0
                }, intent)
            }
        }
    }
}
