package com.renrato.nova.sdk

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.server.NovaCouponServer

/**
 * The host app's part in tests: one config object for the whole run (SdkConfigHolder keeps the
 * first one it sees), a fresh server replacement per test, and the beep's media info.
 */
object TestHost {
    val config = NovaSdkConfig()
    private var server: NovaCouponServer? = null

    val application: Application
        get() = ApplicationProvider.getApplicationContext()

    fun start(): NovaCouponServer {
        // Each test gets a fresh server with its own copy of the data, so spent certificates do
        // not carry over.
        server?.stop()
        val started = NovaCouponServer().start()
        server = started
        // The port changes per start, so apiUrl is set before init sees the config.
        config.apiUrl = started.url
        NovaSdkInitializer.init(application, config)
        // Gives the beep 150 ms of playback and no prepare delay. Without a provider,
        // Robolectric's MediaPlayer rejects the data source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(150, 0) }
        return started
    }

    /**
     * The host app's own screen, the context a host opens the SDK from.
     */
    fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Starts an SDK screen from the host's screen, as the host does, and builds the one started.
     */
    inline fun <reified A : Activity> open(start: (Activity) -> Unit): A {
        val host = hostActivity()
        start(host)
        // This takes the intent off the queue, so later checks don't see it again.
        val intent = shadowOf(host).nextStartedActivity
        check(intent.component?.className == A::class.java.name) { "started $intent" }
        // The SDK screen is built from the started intent, so its extras arrive as the host sent
        // them.
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Runs the main looper until the condition holds; server answers arrive on other threads.
     */
    fun idleUntil(condition: () -> Boolean) {
        // Polling gives up after ten seconds.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }
}
