/*
 * Names four ad load states, each carrying a matching lowercase text label.
 */
package cymevia.ovpnserver.ads

enum class AdLoadState(state: String) {

    preparing("preparing"),
    loaded("loaded"),
    failed("failed"),
    used("used");

    private val stateLabel = state
}
