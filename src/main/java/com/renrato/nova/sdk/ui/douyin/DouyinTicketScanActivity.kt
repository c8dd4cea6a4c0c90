/*
 * Camera scan screen for tickets: after the base scan setup it builds a CouponViewModel and a
 * DouyinTicketScanPresenter, and each decoded code from onScanResult goes to handleScanCode. The
 * presenter's two listeners toggle cameraReady, pausing scanning when handling starts and resuming
 * it when the hint resets.
 */
package com.renrato.nova.sdk.ui.douyin

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.FunctionObserver
import app.IntEventHandler
import app.ReflectiveViewModelFactory
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.ui.douyin.presenter.DouyinTicketScanPresenter
import coupon.viewmodel.CouponViewModel
import feedback.BaseScanActivity

/**
 * 抖音券管理-扫码页面
 */
class DouyinTicketScanActivity : BaseScanActivity(R.layout.activity_douyin_ticket_scan) {

    companion object {
        var instanceCount = 0
    }

    private lateinit var mPresenter: DouyinTicketScanPresenter

    override fun initViews() {
        super.initViews()
        applyStatusBarHeight(findViewById(R.id.v_fit_place_holder))
        val viewModel = ViewModelProvider(this, ReflectiveViewModelFactory())[CouponViewModel::class.java]
        viewModel.loadingState.observe(this, FunctionObserver(IntEventHandler(this)))
        // mPresenter must be assigned here before any onScanResult call, or the lateinit access
        // throws.
        mPresenter = DouyinTicketScanPresenter(this, rootView, viewModel)
        // 暂停扫码
        mPresenter.setScanStartListener {
            // Cleared when handling of a code starts.
            cameraReady = false
        }
        // 继续扫码
        mPresenter.setHintResetListener {
            // Set again once the hint resets.
            cameraReady = true
        }
    }

    override fun onScanResult(code: String) {
        mPresenter.handleScanCode(code)
    }

    /**
     * 启动器
     */
    object Launcher {
        /**
         * 启动抖音券扫码页面
         * @param context 上下文
         */
        fun start(context: Context) {
            val intent = Intent(context, DouyinTicketScanActivity::class.java)
            intent.putExtra("EXTRA.MODULE_NAME", "核销抖音券")
            context.startActivity(intent)
        }
    }
}
