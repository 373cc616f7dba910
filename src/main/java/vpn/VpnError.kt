/*
 * Lists the kinds of VPN failure, each able to build an Error with a fixed message. Every
 * createError call returns a new Error instance.
 */
package vpn

internal enum class VpnError {
    PERMISSION {
        override fun createError(): Error = Error("Failed to get VPN permission")
    },
    SERVICE_BIND_ERROR {
        override fun createError(): Error = Error("Failed to bind VPN Service")
    },
    CONN_ERROR {
        override fun createError(): Error = Error("Failed to connect")
    },
    STATE_ERROR {
        override fun createError(): Error = Error("State error")
    }
    ;

    abstract fun createError(): Error
}
