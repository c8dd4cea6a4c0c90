/*
 * Drives the ticket scan screen through its consent dialog, the camera permission and decoded
 * results, with no camera. A decoded text is injected by setting BaseScanActivity's private
 * scanResult LiveData, and readiness is read from its private cameraReady flag. Consent is kept as
 * an int in Prefs, and the permission answer is fed straight to onRequestPermissionsResult. With
 * the choreographer paused, pump moves the looper on in 50 ms steps.
 */
package com.renrato.nova.sdk

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.fshows.android.stark.scheme.SchemeDispatcher
import com.fshows.android.stark.scheme.SimpleSchemeAction
import com.fshows.android.stark.utils.Prefs
import com.renrato.nova.sdk.ui.douyin.DouyinExecuteTicketVerifyActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketInputActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketScanActivity
import dialog.GenericAlertDialogFragment
import feedback.BaseScanActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TicketScanJobTest {

    /**
     * This is the Prefs key for consent. Confirming stores 1, cancelling leaves it unset, and it
     * is read here with a default of 0.
     */
    private val consentKey = ".privacy_permission.核销抖音券"
    /**
     * %s takes the encrypted data: ENC-A7f3K9q2 matches the server's data for this order number,
     * and ENC-unknown does not.
     */
    private val link = "https://developer.toutiao.com/api/apps/trade/v2/share?app_id=tt01" +
        "&encrypted_data=%s&out_order_no=OUT20260001"

    @Before
    fun setUp() {
        TestHost.start()
        // The hint timer and click throttles follow Robolectric's clock, which the endless
        // scan-line animation must not move on its own.
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.mainThread() }
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun open() = TestHost.open<DouyinTicketScanActivity> { NovaSdkPortal.startDouyinTicketScanActivity(it) }
        .also { pump() }

    /**
     * Runs the main looper frame by frame until the condition holds: while the scan line animates,
     * each frame's barrier holds other messages back until the clock passes it.
     */
    private fun pump(condition: () -> Boolean = { true }) {
        // Ten seconds of wall time bound the wait, and the short sleeps let the server's threads
        // answer between steps.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(10)
        }
    }

    /**
     * The dialog is found by its tag and is null when no fragment has that tag.
     */
    private fun DouyinTicketScanActivity.consentDialog() =
        supportFragmentManager.findFragmentByTag("TAG_ALERT_DIALOG_FRAGMENT") as GenericAlertDialogFragment?

    private fun DouyinTicketScanActivity.answerConsent(button: Int) {
        consentDialog()!!.requireView().findViewById<View>(button).performClick()
        pump()
    }

    private fun DouyinTicketScanActivity.answerPermission(result: Int) {
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        // Granting only on a granted answer keeps later permission checks in line with the result
        // passed below.
        if (result == PERMISSION_GRANTED) shadowOf(TestHost.application).grantPermissions(CAMERA)
        // Drops the activities recorded so far, so later checks of started activities see only
        // what the answer leads to.
        shadowOf(this).clearNextStartedActivities()
        // Delivers the answer under the code of the request just checked.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        pump()
    }

    /** A decoded frame's text, posted where the frame decoder posts it. */
    @Suppress("UNCHECKED_CAST")
    private fun DouyinTicketScanActivity.scan(code: String) {
        // The field is declared on BaseScanActivity, not on the screen's class, so it is looked up
        // there and opened with isAccessible.
        val field = BaseScanActivity::class.java.getDeclaredField("scanResult").apply { isAccessible = true }
        (field.get(this) as MutableLiveData<String>).value = code
    }

    private val DouyinTicketScanActivity.ready: Boolean
        get() = BaseScanActivity::class.java.getDeclaredField("cameraReady")
            .apply { isAccessible = true }.getBoolean(this)

    private val DouyinTicketScanActivity.hint: String
        get() = findViewById<TextView>(R.id.tv_scan_code_hint).text.toString()

    @Test
    fun consentThenCameraThenAScannedLinkOpensTheVerifyScreen() {
        val scan = open()
        assertEquals(
            "为了使用核销抖音券功能，需要获取您的相机权限，是否同意？",
            scan.consentDialog()!!.requireView().findViewById<TextView>(R.id.tv_dialog_content).text.toString()
        )
        assertNull(scan.cameraRecorder)
        scan.answerConsent(R.id.btn_confirm)
        assertEquals(1, Prefs.getIntPreference(consentKey, 0))
        scan.answerPermission(PERMISSION_GRANTED)
        assertNotNull(scan.cameraRecorder)

        scan.scan(link.format("ENC-A7f3K9q2"))
        // Right after a valid share link, scanning stops being ready while the server is asked.
        assertFalse(scan.ready)
        pump { shadowOf(scan).peekNextStartedActivity() != null }
        val verify = shadowOf(scan).nextStartedActivity
        assertEquals(DouyinExecuteTicketVerifyActivity::class.java.name, verify.component?.className)
        assertTrue(verify.getStringExtra("EXTRA.SCAN_CODE_RESULT")!!.contains("\"vt-1001\""))
        pump { scan.ready }

        scan.findViewById<View>(R.id.cl_verify_code).performClick()
        assertEquals(DouyinTicketInputActivity::class.java.name, shadowOf(scan).nextStartedActivity.component?.className)
        scan.findViewById<View>(R.id.iv_start_icon).performClick()
        assertTrue(scan.isFinishing)
    }

    @Test
    fun otherCodesAndServerErrorsShowInTheHintForTwoSeconds() {
        // With permission granted and consent stored, the screen goes straight to scanning without
        // the dialog.
        shadowOf(TestHost.application).grantPermissions(CAMERA)
        Prefs.addIntPreference(consentKey, 1)
        val scan = open()
        val looper = shadowOf(getMainLooper())
        // A barcode, and a closed-loop Douyin link, which has no flow here.
        for (code in listOf("6901234567892", "https://v.douyin.com/AbC12xY/")) {
            scan.scan(code)
            assertEquals("识别失败：请扫描正确的抖音券码", scan.hint)
            // These texts are refused at once, without a request, so scanning stays ready.
            assertTrue(scan.ready)
            // At 1950 ms the error hint is still shown. The next pump adds at least 50 ms, passing
            // two seconds, and then the default hint is back.
            looper.idleFor(Duration.ofMillis(1950))
            assertEquals("识别失败：请扫描正确的抖音券码", scan.hint)
            pump()
            assertEquals("对准抖音券码，即可自动扫描", scan.hint)
        }

        scan.scan(link.format("ENC-unknown"))
        // An unknown encrypted value does reach the server, whose not-found message then fills the
        // hint.
        assertFalse(scan.ready)
        pump { scan.hint == "识别失败：券码不存在" }
        assertTrue(scan.ready)

        val handled = ArrayList<String>()
        for (url in listOf("fubei://pay/open?id=1", "HK-NOVA://pay/open?id=2")) {
            // Each action is registered under the link without its query. Matching compares scheme
            // and host ignoring case, and the full link, query included, reaches the action.
            SchemeDispatcher.getInstance().registerAction(SimpleSchemeAction(url.substringBefore('?')) { _, d ->
                handled.add(d!!.url)
            })
            scan.scan(url)
        }
        assertEquals(listOf("fubei://pay/open?id=1", "HK-NOVA://pay/open?id=2"), handled)
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    @Test
    fun storedConsentIsAskedAgainOnlyWithoutThePermission() {
        Prefs.addIntPreference(consentKey, 1)
        // A stored consent alone does not skip the dialog while CAMERA is not granted.
        assertNotNull(open().consentDialog())

        shadowOf(TestHost.application).grantPermissions(CAMERA)
        val granted = open()
        assertNull(granted.consentDialog())
        assertNotNull(granted.cameraRecorder)
    }

    @Test
    fun refusedConsentOrPermissionToastsAndCloses() {
        val cancelled = open()
        cancelled.answerConsent(R.id.btn_cancel)
        assertEquals(0, Prefs.getIntPreference(consentKey, 0))
        assertNull(shadowOf(cancelled).lastRequestedPermission)
        assertEquals("未获得相机权限，请打开后重试", ShadowToast.getTextOfLatestToast())
        assertTrue(cancelled.isFinishing)

        val refused = open()
        refused.answerConsent(R.id.btn_confirm)
        refused.answerPermission(PERMISSION_DENIED)
        // Toasts are counted across this whole test, so one from the cancelled screen and one from
        // the refused screen make two.
        assertEquals(2, ShadowToast.shownToastCount())
        assertTrue(refused.isFinishing)
        assertNull(refused.cameraRecorder)
    }
}
