/*
 * Activity that shows the outcome of verifying a scanned ticket: initViews builds a
 * CouponViewModel, forwards its loadingState to an IntEventHandler, and hands the view model to
 * DouyinExecuteTicketVerifyPresenter. Launcher.start rejects responses that fail validate() with a
 * toast; otherwise it packs the channel type and the JSON form of the response into the intent.
 */
package com.renrato.nova.sdk.ui.douyin

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.FunctionObserver
import app.IntEventHandler
import app.ReflectiveViewModelFactory
import app.SdkUtils
import app.toJson
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse
import com.renrato.nova.sdk.ui.douyin.presenter.DouyinExecuteTicketVerifyPresenter
import coupon.viewmodel.CouponViewModel
import listener.BaseActivity

/**
 * 抖音券管理-执行核销后结果显示页面
 */
class DouyinExecuteTicketVerifyActivity : BaseActivity(R.layout.activity_douyin_execute_ticket_verify) {

    companion object {
        var launchCount = 0
    }

    override fun initViews() {
        // With this activity as the store, ViewModelProvider returns one CouponViewModel per
        // activity, kept across configuration changes.
        val viewModel = ViewModelProvider(this, ReflectiveViewModelFactory())[CouponViewModel::class.java]
        viewModel.loadingState.observe(this, FunctionObserver(IntEventHandler(this)))
        DouyinExecuteTicketVerifyPresenter(this, rootView, viewModel)
    }

    /**
     * 启动器
     */
    object Launcher {
        /**
         * 启动抖音券核销结果显示页面
         * @param context 上下文
         * @param response 扫码时获取的券信息
         */
        fun start(context: Context, response: DouyinScanCodeResponse) {
            // The check runs before any intent is built, so an invalid response never opens this
            // screen.
            if (!response.validate()) {
                SdkUtils.showToast("券数据错误，请检查券码后重试")
                return
            }
            val intent = Intent(context, DouyinExecuteTicketVerifyActivity::class.java)
            // 扫码结果中的渠道信息
            intent.putExtra("EXTRA.SCAN_CODE_CHANNEL", response.orderChannelType)
            // 扫码结果的字符串
            intent.putExtra("EXTRA.SCAN_CODE_RESULT", response.toJson())
            context.startActivity(intent)
        }
    }
}
