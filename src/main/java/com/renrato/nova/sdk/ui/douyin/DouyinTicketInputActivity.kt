/*
 * Activity for typing a ticket code by hand: initViews gets a CouponViewModel scoped to this
 * activity, routes its loadingState through an IntEventHandler, and gives it to
 * DouyinTicketInputPresenter. Launcher.start opens it with no extras.
 */
package com.renrato.nova.sdk.ui.douyin

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.FunctionObserver
import app.IntEventHandler
import app.ReflectiveViewModelFactory
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.ui.douyin.presenter.DouyinTicketInputPresenter
import coupon.viewmodel.CouponViewModel
import listener.BaseActivity

/**
 * 抖音券管理-券码输入页面
 */
class DouyinTicketInputActivity : BaseActivity(R.layout.activity_douyin_ticket_input) {

    companion object {
        var launchCount = 0
    }

    override fun initViews() {
        val viewModel = ViewModelProvider(this, ReflectiveViewModelFactory())[CouponViewModel::class.java]
        // Observed with the activity as owner, so loading events stop after it is destroyed.
        viewModel.loadingState.observe(this, FunctionObserver(IntEventHandler(this)))
        DouyinTicketInputPresenter(this, rootView, viewModel)
    }

    /**
     * 启动器
     */
    object Launcher {
        /**
         * 启动抖音券码输入页面
         * @param context 上下文
         */
        fun start(context: Context) {
            val intent = Intent(context, DouyinTicketInputActivity::class.java)
            context.startActivity(intent)
        }
    }
}
