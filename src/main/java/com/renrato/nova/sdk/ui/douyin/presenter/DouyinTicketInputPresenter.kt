/*
 * Drives the screen where a ticket code is typed in by hand. onPrepare wires the back icon, a text
 * watcher that enables the confirm button only when the field is non-empty, and a confirm click
 * that trims the code and passes it to viewModel.scanByInputCode. Codes that resolve to the Amap
 * channel are not passed on. onReady observes the view model, starting the Douyin verification
 * flow on each scan result and showing a toast on each error. The presenter registers with the
 * event bus in onCreate and unregisters in onDestroy, and it shows the keyboard after each resume
 * and hides it on back and on destroy.
 */
package com.renrato.nova.sdk.ui.douyin.presenter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.SdkUtils
import app.hideKeyboard
import app.showKeyboard
import coupon.viewmodel.CouponViewModel
import com.renrato.nova.sdk.NovaSdkPortal
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.enums.OrderChannelType
import com.renrato.nova.sdk.eventbus.NovaSdkEventBusManager
import com.renrato.nova.sdk.ui.base.NovaSdkBaseViewModelPresenter
import com.renrato.nova.sdk.widget.NovaTitleBarView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ViewCache
import ticket.OrderChannelResolver

class DouyinTicketInputPresenter(
    activity: FragmentActivity,
    rootView: View,
    viewModel: CouponViewModel
) : NovaSdkBaseViewModelPresenter<CouponViewModel>(activity, rootView, viewModel) {

    /**
     * The view lookups are deferred until the holder is first used.
     */
    private val viewHolder by lazy { ViewHolder(rootView) }

    override fun onPrepare() {
        // 初始化标题栏
        viewHolder.titleBar.setOnTitleBarClickListener(object : NovaTitleBarView.TitleBarClickListener {
            override fun onStartIconClick(view: View) {
                // The soft keyboard is hidden before the activity is closed.
                viewHolder.ticketCodeInput.hideKeyboard()
                finishActivity()
            }

            override fun onStartSubIconClick(view: View) {
            }

            override fun onRightButtonClick(view: View) {
            }
        })

        // 初始化输入框监听器
        viewHolder.ticketCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The button state checks the untrimmed text, so "   " enables the button. A click
            // then trims it to "", and the user gets the empty-code toast instead of a scan.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    viewHolder.confirmButton.isEnabled = it.toString().isNotEmpty()
                }
            }
        })


        // 绑定点击事件
        bindClick({ v ->
            val code = viewHolder.ticketCodeInput.text.toString().trim()
            if (code.isEmpty()) {
                SdkUtils.showToast("请输入核券券码")
            } else {
                // 隐藏键盘
                viewHolder.ticketCodeInput.hideKeyboard()
                // 高德渠道券码不在此处扫描
                if (OrderChannelResolver.resolveChannelType(code) != OrderChannelType.Amap) {
                    // 扫描
                    viewModel.scanByInputCode(code)
                }
            }
        }, viewHolder.confirmButton)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // 注册事件
        NovaSdkEventBusManager.register(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // 显示键盘
        scope.launch {
            delay(300)
            viewHolder.ticketCodeInput.showKeyboard()
        }
    }

    /**
     * The keyboard is hidden and the event bus unregistration pairs with the onCreate
     * registration, and both happen before the base class tears down.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        viewHolder.ticketCodeInput.hideKeyboard()
        // 注销事件
        NovaSdkEventBusManager.unregister(this)
        super.onDestroy(owner)
    }

    override fun onReady() {
        // With a null owner no observers are attached, so scan results and errors are not handled.
        owner?.let {
            viewModel.scanCodeResult.observe(it) { data ->
                // 开启抖音票券核销流程
                NovaSdkPortal.startExecuteVerifyDouyinTicket(context, data)
            }

            viewModel.scanErrorMessage.observe(it) { error ->
                SdkUtils.showToast(SdkUtils.getString(R.string.verify_scan_error, error))
            }

        }
    }

    private class ViewHolder(rootView: View) : ViewCache(rootView) {
        val titleBar = getView(R.id.v_title_bar) as NovaTitleBarView
        val ticketCodeInput = getView(R.id.et_douyin_ticket_code) as EditText
        val confirmButton = getView(R.id.btn_confirm) as TextView
    }
}
