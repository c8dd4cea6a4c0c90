/*
 * Shows the result of a Douyin ticket verification. Launcher.start puts the channel, the result as
 * JSON and the order number into intent extras, and the lazy properties read them back under the
 * same keys. initViews first checks the order number and the parsed result, and closes the screen
 * with a toast if either is missing. If both are present, it wires the title bar and the two
 * buttons, and for the open-loop channel fills in the verified-quantity text. The detail button
 * just closes the screen, while the continue button opens the scan screen and then closes this
 * one.
 */
package com.renrato.nova.sdk.ui.douyin

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.SdkUtils
import app.toJson
import com.google.gson.Gson
import com.renrato.nova.sdk.NovaSdkPortal
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.enums.OrderChannelType
import com.renrato.nova.sdk.model.domain.response.DouyinVerifyCouponResponse
import com.renrato.nova.sdk.widget.NovaTitleBarView
import listener.BaseActivity
import listener.ViewCache

class DouyinTicketVerifyResultActivity : BaseActivity(R.layout.activity_douyin_ticket_verify_result) {

    private val viewHolder by lazy { ViewHolder(rootView) }
    /**
     * When the screen is opened through Launcher.start, this is always DouyinOpenLoop.
     */
    private val orderChannel by lazy {
        intent.getSerializableExtra("EXTRA.ORDER_CHANNELS") as OrderChannelType
    }

    /**
     * An absent extra and an empty string both give null, so initViews handles them the same way
     * and closes the screen.
     */
    private val verifyResult by lazy {
        intent.getStringExtra("EXTRA.TICKET_VERIFY_RESULT")?.let {
            if (it.isEmpty()) null else Gson().fromJson(it, DouyinVerifyCouponResponse::class.java)
        }
    }

    /**
     * A missing order number becomes an empty string, so the single isEmpty check in initViews
     * covers both cases.
     */
    private val orderId by lazy { intent.getStringExtra("EXTRA.ORDER_ID") ?: "" }

    /**
     * Both checks return before any listener is bound, so a rejected launch never wires up the
     * views.
     */
    override fun initViews() {
        if (this.orderId.isEmpty()) {
            SdkUtils.showToast("订单号不能为空")
            finish()
            return
        }
        if (this.verifyResult == null) {
            SdkUtils.showToast("传入的DouyinVerifyCouponResponse不能为空")
            finish()
            return
        }
        // 初始化标题栏
        viewHolder.titleBar.setOnTitleBarClickListener(object : NovaTitleBarView.TitleBarClickListener {
            override fun onStartIconClick(view: View) {
                finish()
            }

            override fun onStartSubIconClick(view: View) {
            }

            override fun onRightButtonClick(view: View) {
            }
        })
        // 绑定点击事件
        bindClick(this, viewHolder.ticketDetailView)
        bindClick(this, viewHolder.continueVerifyView)

        // 初始化结果文字信息
        if (this.orderChannel == OrderChannelType.DouyinOpenLoop) {
            this.verifyResult?.let {
                // 显示核销数量信息
                val hint = resources.getString(R.string.verify_ticket_quantity_hint, it.verifyNumber ?: 0)
                viewHolder.resultInfoView.text = hint
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ticket_verify_detail -> {
                finish()
            }
            // The scan screen is started before this one finishes, so the user goes back to
            // scanning instead of returning to this result.
            R.id.tv_continue_verify -> {
                NovaSdkPortal.startDouyinTicketScanActivity(this)
                finish()
            }
        }
    }


    /**
     * 页面控件缓存
     */
    private class ViewHolder(rootView: View) : ViewCache(rootView) {
        val titleBar = getView(R.id.v_title_bar) as NovaTitleBarView
        val ticketDetailView = getView(R.id.tv_ticket_verify_detail) as TextView
        val continueVerifyView = getView(R.id.tv_continue_verify) as TextView
        val resultInfoView = getView(R.id.tv_result_info) as TextView
    }

    companion object {

        private var verifyCount: Int = 0
    }

    /**
     * The result is sent as JSON through toJson and parsed back with Gson in verifyResult, and the
     * extra keys here must match the ones the lazy properties read.
     */
    object Launcher {
        @JvmStatic
        fun start(context: Context, orderNo: String, data: DouyinVerifyCouponResponse) {
            val intent = Intent(context, DouyinTicketVerifyResultActivity::class.java)
            intent.putExtra("EXTRA.ORDER_CHANNELS", OrderChannelType.DouyinOpenLoop)
            intent.putExtra("EXTRA.TICKET_VERIFY_RESULT", data.toJson())
            intent.putExtra("EXTRA.ORDER_ID", orderNo)
            context.startActivity(intent)
        }
    }
}
