/*
 * Fills the verify page from a scan response that arrives as JSON in the launching intent, lets
 * the cashier choose how many certificates to verify, and sends that count with the response to
 * the view model. onPrepare binds the views and sets the quantity range from the response. onReady
 * attaches the observers and then asks for the coupon's validity period. A verify result opens the
 * result screen with the order id and closes this page, while an error message opens an alert
 * dialog with the error icon.
 */
package com.renrato.nova.sdk.ui.douyin.presenter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.DialogLauncher
import app.SdkUtils
import app.formatYuan
import click.VerifyClickHandler
import com.google.gson.Gson
import com.renrato.nova.sdk.NovaSdkPortal
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.annotations.StateIconType
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse
import com.renrato.nova.sdk.ui.base.NovaSdkBaseViewModelPresenter
import com.renrato.nova.sdk.widget.NovaTitleBarView
import coupon.viewmodel.CouponViewModel
import dialog.AlertDialogParams
import listener.ViewCache

/**
 * Presenter for the verify page: shows the coupon the launcher passed in, lets the cashier pick a
 * quantity and verifies that many certificates.
 */
class DouyinExecuteTicketVerifyPresenter(
    private val activity: FragmentActivity,
    rootView: View,
    viewModel: CouponViewModel
) : NovaSdkBaseViewModelPresenter<CouponViewModel>(activity, rootView, viewModel) {

    /**
     * Lazy, so the views are looked up on first use in onPrepare, when rootView already holds the
     * inflated page.
     */
    private val holder by lazy { VerifyHolder(this.rootView) }

    /**
     * The scan response the launcher wrote as JSON under EXTRA.SCAN_CODE_RESULT.
     */
    private val scanCodeResponse by lazy {
        // Parsed once on first access and kept, so every later read, including the one passed to
        // verifyCoupon, sees the same object.
        Gson().fromJson(activity.intent.getStringExtra("EXTRA.SCAN_CODE_RESULT"), DouyinScanCodeResponse::class.java)
    }

    private lateinit var quantitySelector: QuantitySelectorPresenter

    override fun onPrepare() {
        holder.titleBar.setOnTitleBarClickListener(TitleBarListener(this))
        holder.goodsName.text = scanCodeResponse.goods?.productName
        holder.goodsPrice.text = scanCodeResponse.goods?.actualAmount.formatYuan()
        holder.storeName.text = scanCodeResponse.storeInfo?.storeName
        // At most the goods' verifiable count can be verified at once.
        quantitySelector = QuantitySelectorPresenter(context, rootView, activity).setMinValueToOne()
        // With no goods or no verifyNumber the range collapses to exactly one, and minus and plus
        // both stay at that value.
        quantitySelector.setMaxValue(scanCodeResponse.goods?.verifyNumber ?: 1)
        // Sends taps on the verify button to onClick below, with this presenter as the listener.
        bindClick(this, holder.verifyButton)
    }

    override fun onReady() {
        viewModel.couponInfoResult.observe(activity) {
            // Joins the start and end times with a separator, and each end falls back to empty
            // text when it is missing.
            holder.validTime.text = "${it.validStartTime.orEmpty()} 至 ${it.validEndTime.orEmpty()}"
        }
        viewModel.verifyResult.observe(activity) {
            // A missing order id is passed as an empty string.
            NovaSdkPortal.startDouyinVerifyResult(context, scanCodeResponse.orderId.orEmpty(), it)
            finishActivity()
        }
        viewModel.verifyErrorMessage.observe(activity) {
            // VerifyClickHandler receives this presenter, so the dialog's confirm and cancel
            // buttons can act on this page.
            val params = AlertDialogParams.create(context)
                .setMessage(it)
                .setOnClickListener(VerifyClickHandler(this))
                .setConfirmText(SdkUtils.getString(R.string.common_dialog_confirm))
                .setCancelText(SdkUtils.getString(R.string.common_dialog_cancel))
            params.flags = StateIconType.StateError
            DialogLauncher.showAlertDialog(context, params)
        }
        // Runs after all three observers are attached, and its answer fills the validity line.
        viewModel.queryCouponInfo(scanCodeResponse.orderId, scanCodeResponse.itemOrderId)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.btn_verify) {
            // The view model gets the whole response together with the chosen count, and it picks
            // which certificates are sent.
            viewModel.verifyCoupon(quantitySelector.getCurrentValue(), scanCodeResponse)
        }
    }

    private class VerifyHolder(rootView: View) : ViewCache(rootView) {
        val titleBar: NovaTitleBarView = getView(R.id.v_title_bar)
        val goodsName: TextView = getView(R.id.tv_goods_name)
        val goodsPrice: TextView = getView(R.id.tv_goods_price)
        val storeName: TextView = getView(R.id.tv_store_name)
        val validTime: TextView = getView(R.id.tv_valid_time)
        val verifyButton: TextView = getView(R.id.btn_verify)
    }
}
