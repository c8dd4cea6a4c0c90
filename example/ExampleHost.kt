import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renrato.nova.sdk.NovaSdkConfig
import com.renrato.nova.sdk.NovaSdkInitializer
import com.renrato.nova.sdk.NovaSdkPortal
import com.renrato.nova.sdk.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.server.NovaCouponServer

/**
 * A short host app under Robolectric: starts the coupon server replacement, initialises the SDK
 * the way a merchant app does and opens its screens, printing what each one shows. Run with
 * `mvn test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {

    @Test
    fun run() {
        // The server starts first because its URL has to be in apiUrl before init reads the
        // config.
        val server = NovaCouponServer().start()
        val config = NovaSdkConfig().apply {
            apiUrl = server.url
            appId = "demo-app"
            poiId = "poi-001"
            thirdStoreId = "store-001"
            thirdUid = "cashier-01"
        }
        // Init comes before any portal call or screen, which all read this config.
        NovaSdkInitializer.init(RuntimeEnvironment.getApplication(), config)
        // The host's media layer: Robolectric plays the scan beep only with its media info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(150, 0) }
        // Robolectric only records the activities this plain host starts, so open() builds each
        // one by hand.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The link fills the config from its parameters and starts the scan screen. open(host)
        // then builds that screen.
        println("handleScheme -> " + NovaSdkPortal.handleScheme(host,
            "nova-sdk://platformapi/startapp?appId=coupon-verify&novaAppId=demo-app&poiId=poi-001&thirdStoreId=store-001&thirdUid=cashier-01"))
        open(host)

        NovaSdkPortal.startDouyinTicketInputActivity(host)
        val input = open(host)
        input.findViewById<TextView>(R.id.et_douyin_ticket_code).text = "123456789012"
        input.findViewById<View>(R.id.btn_confirm).performClick()
        // The confirm tap sends the code to the server, and the verify screen starts only when the
        // answer lands, so open() waits for it.
        val verify = open(input)
        verify.findViewById<View>(R.id.btn_verify).performClick()
        open(verify)
        server.stop()
    }

    /** Opens the screen the given one started and prints it. */
    private fun open(from: Activity): FragmentActivity {
        // peek leaves the start recorded. nextStartedActivity below consumes it, so the next
        // open() on the same activity sees the start after it.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // The screen is built from the recorded intent so its extras arrive. A screen that is not
        // a FragmentActivity fails this cast.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java), intent).setup().get()
        // This uses the default condition, which never holds, so the looper runs the full 500 ms
        // and the screen's first server answers arrive.
        waitUntil(500)
        println("== " + screen.javaClass.simpleName)
        print(screen.window.decorView)
        // A fragment with a view here is a dialog shown over the screen.
        screen.supportFragmentManager.fragments.forEach { f -> f.view?.let { println("  [dialog]"); print(it) } }
        return screen
    }

    private fun print(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it)) }
    }

    /** Runs the main looper, where the server's answers land, until the condition holds. */
    private fun waitUntil(millis: Long = 5000, condition: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The pause leaves the server thread time to answer between looper runs.
            Thread.sleep(20)
        }
    }
}
