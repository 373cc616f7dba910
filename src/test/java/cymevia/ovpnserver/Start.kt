/*
 * An interactive console session: main runs Session through JUnit under Robolectric, prints each
 * failure's trace and exits with 0 on success, 1 otherwise. Session boots the phone, opens
 * MainActivity, then reads one command per line from standard input until quit or end of input.
 * Commands act on a showing dialog if there is one, else on the top of screens, the activity stack
 * all helpers share. After each command pass runs simulated time, stacks activities the app
 * opened, returns results from finished ones, prints the screen and saves a picture.
 */
package cymevia.ovpnserver

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import cymevia.ovpnserver.ui.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * The start (build/start.sh): the app runs under Robolectric as the phone would run it, and each
 * line typed is what the user does; after each one the screen is printed.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Session {
        private val screens = ArrayDeque<Activity>()
        /**
         * The last toast printed, so one toast is reported once and not on every pass.
         */
        private var toast: CharSequence? = null

        @Test
        fun run() {
            println("Commands: tap TEXT | swipe ROW | pull | scroll [up] | menu TITLE | back | wait SECONDS | allow | deny | quit")
            Phone.boot()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            screens.add(main)
            // If the list is still empty after 30, the message is printed and the session goes on.
            runCatching { Phone.waitFor("the server list", 30) { Phone.list(main).adapter!!.itemCount > 0 } }.onFailure { println(it.message) }
            pass(1)
            while (true) {
                print("> ")
                val line = readLine()?.trim() ?: break
                // The appended empty string fills a missing argument: "back" becomes ("back", ""),
                // while "tap New York" becomes ("tap", "New York") since the split stops after the
                // first space.
                val (command, argument) = (line.split(" ", limit = 2) + "").let { it[0] to it[1] }
                // A bad row number for swipe becomes -1 and finds no row; wait without a number
                // waits 1 second; an empty line or "screen" only reprints through the pass below;
                // back dismisses a showing dialog before pressing back.
                when (command) {
                    "quit" -> break
                    "tap" -> tap(argument)
                    "swipe" -> (rows()?.getOrNull(argument.toIntOrNull() ?: -1) as? SwipeRevealLayout)?.open(true) ?: println("no such row")
                    "pull" -> screens.last().findViewById<SwipeRefreshLayout?>(R.id.server_list_swipe_refreshlayout)?.let(Phone::pull) ?: println("no list")
                    "scroll" -> screens.last().findViewById<RecyclerView?>(R.id.server_list)?.let { it.scrollBy(0, if (argument == "up") -it.height else it.height) } ?: println("no list")
                    "menu" -> menu(argument)
                    "back" -> dialog()?.dismiss() ?: screens.last().onBackPressed()
                    "allow", "deny" -> permission(command == "allow")
                    "wait" -> pass(argument.toLongOrNull() ?: 1)
                    "", "screen" -> Unit
                    else -> println("unknown command")
                }
                pass(1)
            }
            Phone.shutDown()
        }

        private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

        /**
         * A showing dialog becomes the root, so taps and printing reach the dialog rather than the
         * screen under it.
         */
        private fun root(): View = dialog()?.window?.decorView ?: screens.last().window.decorView

        /**
         * Only children the list has laid out are counted, so swipe 0 is the topmost row on
         * screen, not the first server.
         */
        private fun rows(): List<View>? =
            screens.last().findViewById<ViewGroup?>(R.id.server_list)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

        private fun shown(view: View): Boolean = view.isShown && view.width > 0

        /** The view and those inside it, less the part of a closed row that hides behind it. */
        private fun views(view: View): List<View> {
            val group = view as? ViewGroup ?: return listOf(view)
            val first = if (view is SwipeRevealLayout && !view.isOpened) group.childCount - 1 else 0
            return listOf(view) + (first until group.childCount).flatMap { views(group.getChildAt(it)) }
        }

        private fun tap(text: String) {
            var target: View? = views(root()).firstOrNull { shown(it) && it is TextView && it.text.contains(text, ignoreCase = true) }
            // Climbs from the matched text to the nearest view with a click listener, such as a
            // row around its title; past the root the parent is not a View and the search ends in
            // null.
            while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
            target?.performClick() ?: println("nothing to tap shows \"$text\"")
        }

        private fun menu(title: String) {
            val menu = screens.last().findViewById<Toolbar?>(R.id.toolbar)?.menu ?: return println("no menu")
            // Only visible items are matched, by a case-insensitive part of the title; the first
            // match wins.
            val item = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.isVisible && it.title.toString().contains(title, true) }
            item?.let { screens.last().onOptionsItemSelected(it) } ?: println("no menu item \"$title\"")
        }

        private fun permission(granted: Boolean) {
            // The request is the one pass left queued; its duplicate entry without a request code
            // is drained on the next line.
            val asked = shadowOf(screens.last()).nextStartedActivityForResult ?: return println("nothing is asked")
            shadowOf(screens.last()).nextStartedActivity
            shadowOf(screens.last()).receiveResult(asked.intent, if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            if (granted) ShadowVpnService.setPrepareResult(null) // the system keeps the consent
        }

        /** Lets the given seconds pass, follows the screens the app opens, and prints the screen. */
        private fun pass(seconds: Long) {
            // Each 100 ms step of simulated time is followed by 30 ms of real sleep, so "wait 3"
            // runs 30 steps: 3 s on the looper and about 0.9 s of wall-clock time.
            repeat((seconds * 10).toInt()) { Phone.idle(100); Thread.sleep(30) }
            // Finished activities above the first are popped, and each one's result code goes to
            // the activity beneath.
            while (screens.size > 1 && screens.last().isFinishing) {
                val done = screens.removeLast()
                shadowOf(screens.last()).receiveResult(Intent(done, done.javaClass), shadowOf(done).resultCode, null)
            }
            val app = shadowOf(RuntimeEnvironment.getApplication())
            while (true) {
                val shadow = shadowOf(screens.last())
                // Request code 70 is the VPN permission request; peeking leaves it queued for
                // permission() to answer.
                if (shadow.peekNextStartedActivityForResult()?.requestCode == 70) {
                    println("[the system asks for VPN permission: type allow or deny]")
                    break
                }
                // an activity's starts are listed twice, with and without a request code
                val intent = shadow.nextStartedActivityForResult?.intent?.also { shadow.nextStartedActivity }
                    ?: shadow.nextStartedActivity ?: app.nextStartedActivity ?: break
                val component = intent.component
                if (component != null && component.packageName == RuntimeEnvironment.getApplication().packageName) {
                    @Suppress("UNCHECKED_CAST")
                    val type = Class.forName(component.className) as Class<Activity>
                    screens.add(Robolectric.buildActivity(type, intent).setup().get())
                    repeat(10) { Phone.idle(100) }
                } else {
                    // For intents that wrap another under EXTRA_INTENT, such as a chooser, the
                    // inner intent and its data are printed.
                    val inner = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                    println("[opens outside the app: ${inner ?: intent}${inner?.data?.let { " " + it } ?: ""}]")
                }
            }
            ShadowToast.getTextOfLatestToast()?.takeIf { it != toast }?.let { toast = it; println("[toast: $it]") }
            println("== ${screens.last().javaClass.simpleName}${if (dialog() != null) " + dialog" else ""} ==")
            views(root()).filter { shown(it) && it is TextView && it.text.isNotBlank() }
                .forEach { println("  " + (it as TextView).text.toString().replace("\n", " ")) }
            screens.last().findViewById<Toolbar?>(R.id.toolbar)?.menu?.let { menu ->
                println("  menu: " + (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.joinToString { it.title })
            }
            picture()
        }

        /** Saves what the screen shows, the dialog on top, as target/screen.png. */
        private fun picture() {
            val screen = screens.last().window.decorView
            if (screen.width == 0) return
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            screen.draw(canvas)
            dialog()?.window?.decorView?.let {
                // The dialog is drawn centred: on a 1080 px wide screen a 900 px wide dialog is
                // shifted 90 px right.
                canvas.translate((screen.width - it.width) / 2f, (screen.height - it.height) / 2f)
                it.draw(canvas)
            }
            FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
