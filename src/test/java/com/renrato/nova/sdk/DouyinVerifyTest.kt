/*
 * Runs the Douyin verify flow against the coupon server replacement, at the screen level and at
 * the view model level. Codes are first resolved into scan responses through CouponViewModel.
 * Those responses open the verify screen, whose quantity, verify button and error dialog are
 * driven, and the result screen is opened from a real verify result. The tests also check response
 * validation on hand-written JSON, which certificates go to the server, how the quantity input is
 * clamped, and the title bar. A bus subscriber registered before each test and removed after it
 * collects every SDK event, so the tests can assert which events a flow published.
 */
package com.renrato.nova.sdk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.common.eventbus.Subscribe
import com.google.gson.Gson
import com.renrato.nova.sdk.constants.annotations.StateIconType
import com.renrato.nova.sdk.constants.enums.OrderChannelType
import com.renrato.nova.sdk.eventbus.NovaSdkEventBusManager
import com.renrato.nova.sdk.eventbus.NovaSdkEvent
import com.renrato.nova.sdk.eventbus.NovaSdkVerifyRescanEvent
import com.renrato.nova.sdk.eventbus.NovaSdkVerifySuccessEvent
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse
import com.renrato.nova.sdk.ui.douyin.DouyinExecuteTicketVerifyActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketScanActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketVerifyResultActivity
import com.renrato.nova.sdk.ui.douyin.presenter.QuantitySelectorPresenter
import com.renrato.nova.sdk.widget.NovaTitleBarView
import coupon.viewmodel.CouponViewModel
import dialog.GenericAlertDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
class DouyinVerifyTest {

    /**
     * Receives every NovaSdkEvent subtype, because the handler takes the base type; the
     * verify-success and rescan events both arrive here.
     */
    private val events = mutableListOf<NovaSdkEvent>()
    private val subscriber = object {
        @Subscribe fun on(event: NovaSdkEvent) { events += event }
    }

    @Before
    fun setUp() {
        TestHost.start()
        // Registered after TestHost.start, so events from the whole test body are captured.
        NovaSdkEventBusManager.register(subscriber)
    }

    /**
     * Unregisters so the subscriber of this test instance hears nothing from later tests.
     */
    @After
    fun tearDown() = NovaSdkEventBusManager.unregister(subscriber)

    /** The server's answer for a code, through the view model the SDK's input screen uses. */
    private fun scan(code: String): DouyinScanCodeResponse {
        val vm = CouponViewModel()
        vm.scanByInputCode(code)
        TestHost.idleUntil { vm.scanCodeResult.value != null }
        return vm.scanCodeResult.value!!
    }

    /**
     * Waits for the validity line because the presenter fills it only when the coupon-info answer
     * arrives, after the screen is already up.
     */
    private fun openVerify(response: DouyinScanCodeResponse): DouyinExecuteTicketVerifyActivity =
        TestHost.open<DouyinExecuteTicketVerifyActivity> { NovaSdkPortal.startExecuteVerifyDouyinTicket(it, response) }
            .also { screen -> TestHost.idleUntil { screen.text(R.id.tv_valid_time).isNotEmpty() } }

    /**
     * Reads the text as a String so it can be compared with assertEquals.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Null until the alert fragment has been added under that tag.
     */
    private fun Activity.errorDialog() = (this as DouyinExecuteTicketVerifyActivity).supportFragmentManager
        .findFragmentByTag("TAG_ALERT_DIALOG_FRAGMENT") as GenericAlertDialogFragment?

    private fun startedClass(activity: Activity) =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun verifyScreenVerifiesTheChosenQuantityAndOpensTheResult() {
        val response = scan("123456789012")
        // Built before the verify screen so the test can check that a successful verify also
        // closes it.
        val scanScreen = Robolectric.buildActivity(DouyinTicketScanActivity::class.java).setup().get()
        val screen = openVerify(response)

        assertEquals("美式咖啡双人套餐", screen.text(R.id.tv_goods_name))
        // The price text comes from the goods' actualAmount through formatYuan.
        assertEquals("¥39.9", screen.text(R.id.tv_goods_price))
        assertEquals("新星咖啡（人民广场店）", screen.text(R.id.tv_store_name))
        // The validity period comes from the coupon-info answer, not from the scan response.
        assertEquals("2026-01-01 00:00:00 至 2027-12-31 23:59:59", screen.text(R.id.tv_valid_time))
        val minus = screen.findViewById<View>(R.id.iv_minus)
        val plus = screen.findViewById<View>(R.id.iv_plus)
        // Minus starts disabled because the selector starts at its minimum of one.
        assertFalse(minus.isEnabled)
        plus.performClick()
        assertEquals("2", screen.text(R.id.et_quantity_input))
        // Plus stays enabled at two, so this code's verifiable count is above two.
        assertTrue(minus.isEnabled && plus.isEnabled)

        screen.findViewById<View>(R.id.btn_verify).performClick()
        TestHost.idleUntil { screen.isFinishing }
        // Exactly one event, a verify success.
        assertEquals(listOf(NovaSdkVerifySuccessEvent::class.java), events.map { it.javaClass })
        assertTrue(scanScreen.isFinishing)
        val result = shadowOf(screen).nextStartedActivity
        assertEquals(DouyinTicketVerifyResultActivity::class.java.name, result.component?.className)
        assertEquals("ORD1001", result.getStringExtra("EXTRA.ORDER_ID"))
        // The verify result travels as JSON, and it records the chosen count of two.
        assertTrue(result.getStringExtra("EXTRA.TICKET_VERIFY_RESULT")!!.contains("\"verifyNumber\":2"))

        // The same response again: its first certificate is used now, the server refuses it and
        // the alert dialog opens with the error icon; confirm scans again, cancel just closes.
        for (confirm in listOf(true, false)) {
            val again = openVerify(response)
            again.findViewById<View>(R.id.btn_verify).performClick()
            // The dialog is added asynchronously after the server's refusal, so the test waits for
            // it.
            TestHost.idleUntil { again.errorDialog()?.isAdded == true }
            val dialog = again.errorDialog()!!
            assertEquals("券码已核销：C1001-1", dialog.params!!.message)
            assertEquals(StateIconType.StateError, dialog.params!!.flags)
            // Clears the events before the tap, so only the tapped button's event is counted.
            events.clear()
            dialog.getViewHolder().run { if (confirm) confirmButton else cancelButton }.performClick()
            assertTrue(again.isFinishing)
            // nextStartedActivity removes the intent it returns, and a cancel leaves nothing
            // started.
            assertEquals(if (confirm) DouyinTicketScanActivity::class.java.name else null, startedClass(again))
            assertEquals(if (confirm) listOf(NovaSdkVerifyRescanEvent::class.java) else listOf(), events.map { it.javaClass })
        }
    }

    @Test
    fun invalidResponseToastsAndStartsNothing() {
        val host = TestHost.hostActivity()
        // Goods with no fields and no coupon at all make the response invalid before any screen
        // opens.
        NovaSdkPortal.startExecuteVerifyDouyinTicket(host, Gson().fromJson("{\"goods\":{}}", DouyinScanCodeResponse::class.java))
        TestHost.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("券数据错误，请检查券码后重试", ShadowToast.getTextOfLatestToast())
        // The portal refuses the response, so nothing is started from the host.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun resultScreenShowsTheCountAndLeads() {
        val vm = CouponViewModel()
        // A separate code is verified twice over for quantity two, so this test does not depend on
        // the certificates used in the first test.
        vm.verifyCoupon(2, scan("323456789012"))
        TestHost.idleUntil { vm.verifyResult.value != null }
        // Each pass opens a new result screen from the same result value.
        for (continueScan in listOf(true, false)) {
            val screen = TestHost.open<DouyinTicketVerifyResultActivity> {
                NovaSdkPortal.startDouyinVerifyResult(it, "ORD1003", vm.verifyResult.value!!)
            }
            assertEquals("本次成功核销2张券", screen.text(R.id.tv_result_info))
            screen.findViewById<View>(if (continueScan) R.id.tv_continue_verify else R.id.tv_ticket_verify_detail).performClick()
            assertTrue(screen.isFinishing)
            // Continue leads back to the scan screen, and the detail link closes the screen
            // without starting anything from it.
            assertEquals(if (continueScan) DouyinTicketScanActivity::class.java.name else null, startedClass(screen))
        }
        // An empty order number, or no verify result at all, toasts and closes.
        val empty = TestHost.open<DouyinTicketVerifyResultActivity> {
            NovaSdkPortal.startDouyinVerifyResult(it, "", vm.verifyResult.value!!)
        }
        val noResult = Intent(TestHost.application, DouyinTicketVerifyResultActivity::class.java).putExtra("EXTRA.ORDER_ID", "ORD1003")
        // Built by hand because the portal always puts a result extra on the intent.
        val missing = Robolectric.buildActivity(DouyinTicketVerifyResultActivity::class.java, noResult).setup().get()
        // Two toasts are expected, one from each invalid screen; the result screens opened earlier
        // in this test showed none.
        TestHost.idleUntil { ShadowToast.shownToastCount() == 2 }
        assertTrue(empty.isFinishing && missing.isFinishing)
        assertTrue(ShadowToast.showedToast("订单号不能为空"))
        assertTrue(ShadowToast.showedToast("传入的DouyinVerifyCouponResponse不能为空"))
    }

    /**
     * The goods default to an empty object, so unless a test passes other goods, only the coupon
     * decides validity.
     */
    private fun parse(coupon: String, goods: String = "{}") = Gson().fromJson(
        "{\"goods\":$goods,\"coupon\":$coupon}", DouyinScanCodeResponse::class.java
    )

    @Test
    fun responseValidityAndChannelFollowTheCouponType() {
        // One certificate with all three fields present, reused by every case below.
        val cert = "\"certificates\":[{\"encryptedCode\":\"e\",\"certificateId\":\"c\",\"itemOrderId\":\"i\"}]"
        // couponType null/1: open loop, orderId needed; 2: closed loop, orderId optional; others: none.
        val cases = listOf(
            "{\"verifyToken\":\"t\",\"orderId\":\"o\",$cert}" to (true to OrderChannelType.DouyinOpenLoop),
            "{\"couponType\":1,\"verifyToken\":\"t\",$cert}" to (false to OrderChannelType.DouyinOpenLoop),
            "{\"couponType\":2,\"verifyToken\":\"t\",$cert}" to (true to OrderChannelType.DouyinClosedLoop),
            "{\"couponType\":2,\"verifyToken\":\"\",$cert}" to (false to OrderChannelType.DouyinClosedLoop),
            "{\"couponType\":2,\"verifyToken\":\"t\",\"certificates\":[]}" to (false to OrderChannelType.DouyinClosedLoop),
            "{\"couponType\":3,\"verifyToken\":\"t\",\"orderId\":\"o\",$cert}" to (false to OrderChannelType.UnKnown),
        )
        // For example, couponType 2 with an empty verifyToken gives invalid on the closed-loop
        // channel, and couponType 3 gives invalid on UnKnown even with every field present.
        for ((coupon, expected) in cases) {
            val response = parse(coupon)
            // The coupon JSON is the failure message, so a failing case names itself.
            assertEquals(coupon, expected, response.coupon!!.validate() to response.orderChannelType)
            // With goods present, the whole response is valid exactly when its coupon is.
            assertEquals(coupon, expected.first, response.validate())
        }
        // No goods, or no coupon, makes the whole response invalid.
        assertFalse(parse("{\"verifyToken\":\"t\",\"orderId\":\"o\",$cert}", "null").validate())
        assertFalse(parse("null").validate())
        // Without a coupon the channel cannot be read and falls back to UnKnown.
        assertEquals(OrderChannelType.UnKnown, parse("null").orderChannelType)
    }

    @Test
    fun verifySendsOnlyValidCertificatesUpToTheQuantity() {
        // The first certificate lacks its encrypted code, so the first valid one is C1001-2.
        val response = parse(
            "{\"verifyToken\":\"vt-1001\",\"orderId\":\"ORD1001\",\"certificates\":[" +
                "{\"certificateId\":\"C1001-1\",\"itemOrderId\":\"IO1001-1\"}," +
                "{\"encryptedCode\":\"EC-1001-2\",\"certificateId\":\"C1001-2\",\"itemOrderId\":\"IO1001-2\"}," +
                "{\"encryptedCode\":\"EC-1001-3\",\"certificateId\":\"C1001-3\",\"itemOrderId\":\"IO1001-3\"}]}"
        )
        val vm = CouponViewModel()
        // With a quantity of one, only the first certificate that has an encrypted code is sent.
        vm.verifyCoupon(1, response)
        TestHost.idleUntil { vm.verifyResult.value != null }
        // Each verify result names the certificate it covers in certificateCode.
        val sent = vm.verifyResult.value!!.verifyResults!!.map { it.certificateCode }
        assertEquals(listOf("C1001-2"), sent)
    }

    @Test
    fun quantityInputIsClampedToOneThroughTheVerifiableCount() {
        // The scan response for this code allows a verifiable count of two.
        val screen = openVerify(scan("223456789012"))
        val input = screen.findViewById<EditText>(R.id.et_quantity_input)
        val minus = screen.findViewById<View>(R.id.iv_minus)
        val plus = screen.findViewById<View>(R.id.iv_plus)
        // Typing 9 is clamped down to the maximum of 2, typing 0 is raised to the minimum of 1,
        // and typing 2 stays as typed.
        for ((typed, shown) in listOf("9" to "2", "0" to "1", "2" to "2")) {
            input.setText(typed)
            assertEquals(typed, shown, input.text.toString())
            // Minus is enabled only above the minimum, and plus only below the maximum.
            assertEquals(typed, shown == "2", minus.isEnabled)
            assertEquals(typed, shown == "1", plus.isEnabled)
        }
        // A listener on the selector hears each accepted value.
        val root = screen.layoutInflater.inflate(R.layout.activity_douyin_execute_ticket_verify, null)
        // Built on a freshly inflated layout that is not attached to the screen, so its changes
        // leave the screen's own selector alone.
        val selector = QuantitySelectorPresenter(screen, root, screen).setMinValueToOne()
        selector.setMaxValue(2)
        val reported = mutableListOf<Int>()
        selector.setQuantityChangeListener { reported += it }
        // The starting value of one reaches the listener only after the looper runs, so the test
        // waits for it.
        TestHost.idleUntil { reported.isNotEmpty() }
        root.findViewById<EditText>(R.id.et_quantity_input).setText("2")
        // The typed value reaches the listener at once, without further idling.
        assertEquals(listOf(1, 2), reported)
    }

    @Test
    fun titleBarBackClosesAndItsRightMenuShowsOnlyWithALabelOrIcon() {
        val screen = openVerify(scan("223456789012"))
        // The back icon's hot zone keeps the size its attributes give: 24dp plus 12dp each side by
        // 24dp plus 10dp above and below.
        val back = screen.findViewById<View>(R.id.iv_start_icon)
        val density = screen.resources.displayMetrics.density
        // Converts the dp sizes to pixels with the screen density and rounds them, the same way
        // the layout's values resolve.
        assertEquals(listOf(48, 44).map { (it * density).roundToInt() }, listOf(back.layoutParams.width, back.layoutParams.height))
        back.performClick()
        assertTrue(screen.isFinishing)

        val bar = screen.findViewById<NovaTitleBarView>(R.id.v_title_bar)
        val menu = screen.findViewById<View>(R.id.rl_right_menu)
        var rightTaps = 0
        // Replaces the presenter's listener, so from here on the taps are counted by the test
        // instead.
        bar.setOnTitleBarClickListener(object : NovaTitleBarView.TitleBarClickListener {
            override fun onStartIconClick(v: View) {}
            override fun onStartSubIconClick(v: View) {}
            override fun onRightButtonClick(v: View) { rightTaps++ }
        })
        // With neither text nor icon the right menu is hidden.
        assertEquals(View.GONE, menu.visibility)
        bar.rightMenuText = "更多"
        assertEquals(View.VISIBLE, menu.visibility)
        menu.performClick()
        assertEquals(1, rightTaps)
        bar.setRightIconMenuImgId(R.drawable.ic_title_back)
        bar.rightMenuText = null
        // An icon alone keeps the menu visible after the text is cleared.
        assertEquals(View.VISIBLE, menu.visibility)
        bar.setRightIconMenuImgId(0)
        // An icon id of 0 counts as no icon, so with no text left the menu hides again.
        assertEquals(View.GONE, menu.visibility)
    }
}
