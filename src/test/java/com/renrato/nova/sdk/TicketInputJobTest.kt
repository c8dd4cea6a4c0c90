/*
 * Drives the typed-code screen against the in-process coupon server that TestHost restarts for
 * each test. A code the server knows must open the verify screen, with a loading dialog shown
 * meanwhile; an Amap code, a blank entry and an unknown code open nothing. Server replies come on
 * other threads, so the tests step the main looper under wall-clock limits.
 */
package com.renrato.nova.sdk

import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.renrato.nova.sdk.ui.douyin.DouyinExecuteTicketVerifyActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketInputActivity
import coupon.viewmodel.CouponViewModel
import dialog.ProgressDialogFragment
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TicketInputJobTest {

    @Before
    fun setUp() {
        TestHost.start()
        // Click throttles then follow Robolectric's clock.
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun open() = TestHost.open<DouyinTicketInputActivity> { NovaSdkPortal.startDouyinTicketInputActivity(it) }
        .also { shadowOf(getMainLooper()).idle() }

    private fun DouyinTicketInputActivity.submit(code: String) {
        findViewById<EditText>(R.id.et_douyin_ticket_code).setText(code)
        findViewById<View>(R.id.btn_confirm).performClick()
    }

    /**
     * This is the progress dialog fragment currently added, or null once it has been removed.
     */
    private fun DouyinTicketInputActivity.loading() =
        supportFragmentManager.fragments.filterIsInstance<ProgressDialogFragment>().firstOrNull()

    @Test
    fun typedCodeOpensTheVerifyScreenWithLoadingWhileBusy() {
        val input = open()
        input.submit("123456789012")
        // One main-looper task at a time, so the screen is seen while the request is still busy.
        val looper = shadowOf(getMainLooper())
        // runOneTask runs one message at a time, so the loop stops right after the verify screen
        // is started, before the dialog is dismissed. With nothing queued, it sleeps while the
        // server answers, for at most ten seconds.
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(input).peekNextStartedActivity() == null) {
            check(System.currentTimeMillis() < end) { "verify screen not started" }
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        assertTrue(input.loading()!!.dialog!!.isShowing)
        looper.idle()
        assertNull(input.loading())

        val started = shadowOf(input).nextStartedActivity
        assertEquals(DouyinExecuteTicketVerifyActivity::class.java.name, started.component?.className)
        // The extra is text carrying the quoted verify token from the server's data.
        assertTrue(started.getStringExtra("EXTRA.SCAN_CODE_RESULT")!!.contains("\"vt-1001\""))

        input.findViewById<View>(R.id.iv_start_icon).performClick()
        assertTrue(input.isFinishing)
    }

    @Test
    fun amapBlankAndUnknownCodesOpenNothing() {
        val input = open()
        val looper = shadowOf(getMainLooper())
        val field = input.findViewById<EditText>(R.id.et_douyin_ticket_code)
        // No request is built (each one marks the view model busy at once).
        val state = ViewModelProvider(input)[CouponViewModel::class.java].loadingState
        input.submit("GD0012345678")
        looper.idle()
        assertNull(state.value)

        // The clear icon at the field's end clears the code; spaces alone count as blank.
        field.requestFocus()
        field.setText("GD0012345678")
        // The up event lands on the last pixel before the right padding, after the field has taken
        // focus.
        val x = (field.width - field.paddingRight - 1).toFloat()
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        assertEquals("", field.text.toString())
        // Moves Robolectric's clock a second on, so the click throttle lets the next confirm click
        // through.
        looper.idleFor(Duration.ofSeconds(1))
        input.submit("   ")
        looper.idle()
        assertEquals("请输入核券券码", ShadowToast.getTextOfLatestToast())
        assertNull(state.value)

        looper.idleFor(Duration.ofSeconds(1))
        input.submit("999999999999")
        // The second toast is the server's answer; the first was the blank-entry message.
        TestHost.idleUntil { ShadowToast.shownToastCount() == 2 }
        // The loading state is now set, so the unknown code did reach the server.
        assertEquals(1, state.value)
        assertEquals("识别失败：券码不存在", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(input).nextStartedActivity)
    }
}
