/*
 * Tests of VpnManager.api, the Rx wrapper over the OpenVPN service interface: adding profiles,
 * connect streams of state names, disconnecting, and calls with no service set. bound() boots the
 * phone, subscribes to bindService, runs the main looper so the bind completes, and returns the
 * one service emitted; single() fails on none or several.
 */
package cymevia.ovpnserver

import android.os.Looper
import de.blinkt.openvpn.api.IOpenVPNAPIService
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.VpnManager

@RunWith(RobolectricTestRunner::class)
class VpnApiTest {

    @After
    fun tearDown() = Phone.shutDown()

    private fun bound(): IOpenVPNAPIService {
        Phone.boot()
        val service = VpnManager.api.bindService(RuntimeEnvironment.getApplication()).test()
        shadowOf(Looper.getMainLooper()).idle()
        return service.values().single()
    }

    /**
     * Waits until the stream completes or errors and returns the observer so assertions can follow
     * in one chain.
     */
    private fun <T> TestObserver<T>.finish(): TestObserver<T> {
        Phone.waitFor("the end of the stream") { isTerminated }
        return this
    }

    @Test
    fun aStoredProfileConnectsUntilConnected() {
        bound()
        val config = "client\nremote 127.0.0.9 1194\nproto tcp\n"
        val profile = VpnManager.api.addProfile("mine", config)!!
        val states = VpnManager.api.connect(profile.mUUID).test().finish()
        states.assertComplete()
        assertEquals(listOf("CONNECTING", "AUTH", "GET_CONFIG", "ASSIGN_IP", "CONNECTED"), states.values())
    }

    @Test
    fun aProfileThatFailsEndsTheConnectWithAnError() {
        bound()
        // A <ca> block that is never closed makes addProfile give null.
        assertNull(VpnManager.api.addProfile("broken", "client\n<ca>\nnever closed\n"))
        // An unknown profile id yields AUTH_FAILED and then the error.
        val states = VpnManager.api.connect("no-such-profile").test().finish()
        assertEquals(listOf("AUTH_FAILED"), states.values())
        states.assertErrorMessage("Failed to connect")
    }

    @Test
    fun theFirstNoProcessIsTheIdleEngineAndASecondOneAFailure() {
        bound()
        val profile = VpnManager.api.addProfile("mine", "remote 127.0.0.9 1194\n")!!
        val states = VpnManager.api.connect(profile.mUUID).test()
        Phone.waitFor("the first steps") { states.values().contains("AUTH") }
        VpnManager.api.disconnect()
        states.finish().assertErrorMessage("Failed to connect")
        assertEquals("NOPROCESS", states.values().last())
        // Only one NOPROCESS reaches the stream, as its last value before the error.
        assertEquals(1, states.values().count { it == "NOPROCESS" })
    }

    @Test
    fun withoutTheEngineTheCallsFail() {
        VpnManager.api.setService(null)
        // Both errors are asserted right after subscribing, so they must arrive during
        // subscription.
        VpnManager.api.observeStatus().test().assertErrorMessage("State error")
        VpnManager.api.connect("any").test().assertErrorMessage("Failed to connect")
    }

    @Test
    fun disconnectingReportsExitingThenNoProcess() {
        // The config goes straight to the bound service's startVPN, with no stored profile.
        bound().startVPN("remote 127.0.0.9 1194\n")
        val states = VpnManager.api.observeStatus().map { it.getState() }.test()
        Phone.waitFor("the connection") { states.values().lastOrNull() == "CONNECTED" }
        VpnManager.api.disconnect()
        Phone.waitFor("the end") { states.values().lastOrNull() == "NOPROCESS" }
        assertEquals(listOf("CONNECTED", "EXITING", "NOPROCESS"), states.values().takeLast(3))
    }
}
