/*
 * Public entry points into the SDK. handleScheme forwards a URL to the shared SchemeDispatcher.
 * The other methods open the Douyin ticket scan, manual input, verify-execution and verify-result
 * screens through each activity's Launcher. Scheme routing relies on NovaSdkInitializer.init
 * having registered its actions first.
 */
package com.renrato.nova.sdk

import android.content.Context
import androidx.annotation.Keep
import com.fshows.android.stark.scheme.SchemeDispatcher
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse
import com.renrato.nova.sdk.model.domain.response.DouyinVerifyCouponResponse
import com.renrato.nova.sdk.ui.douyin.DouyinExecuteTicketVerifyActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketInputActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketScanActivity
import com.renrato.nova.sdk.ui.douyin.DouyinTicketVerifyResultActivity

/**
 * 门户
 **/
@Keep
object NovaSdkPortal {

    /**
     * Returns whatever the dispatcher's onNewScheme returns for this URL.
     */
    fun handleScheme(context: Context, url: String) =
        SchemeDispatcher.getInstance().onNewScheme(context, url)

    fun startDouyinTicketScanActivity(context: Context, extra: Map<String, String>? = null) {
        DouyinTicketScanActivity.Launcher.start(context)
    }

    fun startDouyinTicketInputActivity(context: Context) {
        DouyinTicketInputActivity.Launcher.start(context)
    }

    /**
     * The scan response is passed on as given to the verify-execution screen.
     */
    fun startExecuteVerifyDouyinTicket(
        context: Context,
        douyinScanCodeResp: DouyinScanCodeResponse
    ) {
        DouyinExecuteTicketVerifyActivity.Launcher.start(context, douyinScanCodeResp)
    }

    /**
     * orderNo and the verify response are both forwarded unchanged to the result screen's
     * launcher.
     */
    fun startDouyinVerifyResult(
        context: Context,
        orderNo: String,
        douyinVerifyCouponResp: DouyinVerifyCouponResponse
    ) {
        DouyinTicketVerifyResultActivity.Launcher.start(context, orderNo, douyinVerifyCouponResp)
    }
}
