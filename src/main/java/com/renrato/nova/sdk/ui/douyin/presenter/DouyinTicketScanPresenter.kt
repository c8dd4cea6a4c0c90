/*
 * Runs the Douyin ticket scan screen. Each scanned code enters handleScanCode and is classified by
 * OrderChannelResolver. Open-loop codes that parse and validate go to viewModel.scanCoupon; any
 * other code shows a temporary error hint. The view model's scanCodeResult starts verification
 * through NovaSdkPortal, and one second later the hint reset callback is invoked to resume
 * scanning. Event bus registration lasts from onCreate to onDestroy, so verify-success and rescan
 * events can close the activity while the presenter is alive.
 */
package com.renrato.nova.sdk.ui.douyin.presenter

import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.SdkUtils
import app.toJson
import com.fshows.android.stark.utils.FsLogUtil
import com.google.common.eventbus.Subscribe
import com.renrato.nova.sdk.NovaSdkPortal
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.enums.OrderChannelType
import com.renrato.nova.sdk.eventbus.NovaSdkEventBusManager
import com.renrato.nova.sdk.eventbus.NovaSdkVerifyRescanEvent
import com.renrato.nova.sdk.eventbus.NovaSdkVerifySuccessEvent
import com.renrato.nova.sdk.ui.base.NovaSdkBaseViewModelPresenter
import com.renrato.nova.sdk.widget.NovaTitleBarView
import coupon.viewmodel.CouponViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ViewCache
import ticket.DouyinTicketParser
import ticket.OrderChannelResolver
import java.util.concurrent.TimeUnit

class DouyinTicketScanPresenter(
    activity: FragmentActivity,
    rootView: View,
    viewModel: CouponViewModel
) : NovaSdkBaseViewModelPresenter<CouponViewModel>(activity, rootView, viewModel) {
    /**
     * View lookups are deferred until the holder is first accessed.
     */
    private val holder by lazy { TicketScanHolder(this.rootView) }

    // Callback options
    private var scanStartCallback: (() -> Unit)? = null
    /**
     * Invoked by showScanError right away, and one second after each scan result through
     * getHintResetListener.
     */
    private var hintResetCallback: (() -> Unit)? = null

    // Resource management
    private var hintTimerDisposable: Disposable? = null

    // Callback functions
    /**
     * Set the callback to pause scanning when scanning starts
     * [callback]: callback method
     */
    fun setScanStartListener(callback: (() -> Unit)?) {
        this.scanStartCallback = callback
    }

    /**
     * Get the callback for resuming scanning
     */
    fun getHintResetListener(): (() -> Unit)? {
        return hintResetCallback
    }

    /**
     * Set the callback to continue scanning
     */
    fun setHintResetListener(callback: (() -> Unit)?) {
        this.hintResetCallback = callback
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registration lets the @Subscribe handlers below receive events. It is paired with the
        // unregister call in onDestroy.
        NovaSdkEventBusManager.register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        NovaSdkEventBusManager.unregister(this)
        // Disposing the pending timer stops it from writing to the hint TextView after the
        // presenter is destroyed.
        hintTimerDisposable?.dispose()
    }

    override fun onPrepare() {
        holder.titleBar.setOnTitleBarClickListener(object : NovaTitleBarView.TitleBarClickListener {
            override fun onStartIconClick(view: View) =
                finishActivity()

            override fun onStartSubIconClick(view: View) {}
            override fun onRightButtonClick(view: View) {}
        })
        // The presenter itself is the click listener, and onClick reacts only to the
        // cl_verify_code id.
        bindClick(this, holder.verifyCodeLayout)
    }


    override fun onReady() {
        // If owner is null, no observers are registered, so scan results and scan errors never
        // reach this screen.
        owner?.let { lifecycleOwner ->
            viewModel.scanCodeResult.observe(lifecycleOwner) {
                NovaSdkPortal.startExecuteVerifyDouyinTicket(context, it)
                // resume scanning after a delay
                scope.launch(Dispatchers.IO) {
                    // After this 1000 ms delay, the reset listener runs on the IO dispatcher
                    // thread, not on the main thread.
                    delay(1000L)
                    getHintResetListener()?.invoke()
                }
            }
            viewModel.scanErrorMessage.observe(lifecycleOwner) {
                showScanError(it)
            }
        }
    }


    /**
     * Verification succeeded, close the page
     */
    @Subscribe
    @Keep
    fun handleVerifySuccessEvt(event: NovaSdkVerifySuccessEvent) {
        // Logs the event serialized as JSON before the page closes.
        FsLogUtil.debug(":= DouyinTicketScanPresenter", "handleVerifySuccessEvt: {}", event.toJson())
        finishActivity()
    }

    /**
     * A rescan event closes the page in the same way as a verify success.
     */
    @Subscribe
    @Keep
    fun handleRescanSuccessEvt(event: NovaSdkVerifyRescanEvent) {
        finishActivity()
    }

    /**
     * Handle scanning operation
     * [code]: QR code content
     */
    fun handleScanCode(code: String) {
        FsLogUtil.info("DouyinTicketScanPresenter", "handleScanCode >> $code")
        // Stop scanning
        scanStartCallback?.invoke()
        // Only the DouyinOpenLoop branch has handling. Every other channel type falls through to
        // the error hint below.
        when (OrderChannelResolver.resolveChannelType(code)) {
            OrderChannelType.DouyinOpenLoop -> {
                val parsedTicketInfo = DouyinTicketParser.parseTicketUrl(code)
                if (parsedTicketInfo.validate()) {
                    viewModel.scanCoupon(
                        parsedTicketInfo.encryptedData,
                        parsedTicketInfo.outOrderNo
                    )
                    // Returning here skips the error hint. For example, a validated open-loop code
                    // reaches scanCoupon, while one whose parsed info fails validate() falls
                    // through to the error hint.
                    return
                }
            }

            else -> {}
        }
        // Reached for every other channel and for open-loop codes that fail validation.
        showScanError(SdkUtils.getString(R.string.scan_correct_ticket_code))
    }

    /**
     * Handle click operation
     * [v]: clicked view
     */
    override fun onClick(v: View?) {
        // A null view gives a null id, so the comparison fails and nothing happens.
        if (v?.id == R.id.cl_verify_code) {
            NovaSdkPortal.startDouyinTicketInputActivity(context)
        }
    }

    /**
     * Display error hint for scanning operation
     * [hint]: prompt message
     */
    private fun showScanError(hint: String) {
        // resume scanning and cancel the pending hint reset
        hintResetCallback?.invoke()
        // Disposing the previous timer restarts the countdown when errors repeat. For example,
        // errors at 0 s and 1.5 s restore the default hint at 3.5 s, not at 2 s.
        hintTimerDisposable?.dispose()
        // first display the error message
        holder.scanCodeHint.text = SdkUtils.getString(R.string.verify_scan_error, hint)
        // after 2 seconds, reset the hint text
        hintTimerDisposable = Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // reset to the default hint
                holder.scanCodeHint.text = SdkUtils.getString(R.string.ticket_scan_hint)
            }
    }

    /**
     * Cached view holder
     */
    private class TicketScanHolder(rootView: View) : ViewCache(rootView) {
        /**
         * All three views are resolved through ViewCache.getView when the holder is constructed.
         */
        val titleBar: NovaTitleBarView = getView(R.id.v_title_bar)
        val scanCodeHint: TextView = getView(R.id.tv_scan_code_hint)
        val verifyCodeLayout: ConstraintLayout = getView(R.id.cl_verify_code)
    }
}
