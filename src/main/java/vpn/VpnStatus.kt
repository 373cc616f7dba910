/*
 * Holds one status report with its fields fixed at construction. Only uuid and state can be read
 * back; message and level stay private.
 */
package vpn

class VpnStatus(uuid: String, state: String, message: String, level: String) {

    private var uuid: String = ""
    private var state: String = ""
    private var message: String = ""
    private var level: String = ""

    init {
        this.uuid = uuid
        this.state = state
        this.message = message
        this.level = level
    }

    fun getUuid(): String {
        return uuid
    }

    fun getState(): String {
        return state
    }
}
