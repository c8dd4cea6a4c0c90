/*
 * Builds coupon scan, verify and info-query requests and hands each to addRequest from
 * RequestViewModel; outcomes come back to observers only through the LiveData fields. Both scan
 * paths, from encrypted data or from a typed code, post to scanCodeResult or scanErrorMessage.
 * verifyCoupon turns a scan response's certificates into a verify request. Values are set with
 * postValue, so the callbacks may run off the main thread. Only the typed-code and verify paths
 * switch the busy and idle state.
 */
package coupon.viewmodel

import androidx.lifecycle.MutableLiveData
import api.CallbackListener
import api.CouponInfoApi
import api.InputCouponApi
import api.RequestFactory
import api.ScanCouponApi
import api.VerifyCouponApi
import app.TextUtils
import com.renrato.nova.sdk.eventbus.NovaSdkVerifySuccessEvent
import com.renrato.nova.sdk.eventbus.publish
import com.renrato.nova.sdk.model.domain.request.NovaSdkDouyinVerifyCouponCertificatesRequest
import com.renrato.nova.sdk.model.domain.request.NovaSdkDouyinVerifyCouponRequest
import com.renrato.nova.sdk.model.domain.request.NovaSdkInputScanRequest
import com.renrato.nova.sdk.model.domain.request.NovaSdkQueryCouponInfoRequest
import com.renrato.nova.sdk.model.domain.request.NovaSdkScanCouponRequest
import com.renrato.nova.sdk.model.domain.response.DouyinCouponInfoQueryResponse
import com.renrato.nova.sdk.model.domain.response.DouyinScanCodeResponse
import com.renrato.nova.sdk.model.domain.response.DouyinVerifyCouponResponse
import listener.RequestViewModel

class CouponViewModel : RequestViewModel() {

    /**
     * Shared by both scan paths, so an observer cannot tell whether a result came from scanCoupon
     * or scanByInputCode.
     */
    val scanCodeResult = MutableLiveData<DouyinScanCodeResponse>()
    val scanErrorMessage = MutableLiveData<String>()

    val verifyResult = MutableLiveData<DouyinVerifyCouponResponse>()
    val verifyErrorMessage = MutableLiveData<String>()

    /**
     * 扫码后用 encryptedData + outOrderNo 交换卡券信息
     */
    fun scanCoupon(encryptedData: String, outOrderNo: String) {
        val request = NovaSdkScanCouponRequest(encryptedData, outOrderNo)
        // A null success payload posts nothing, so the observer sees neither a result nor an
        // error.
        addRequest(
            RequestFactory(ScanCouponApi())
                .createRequest(
                    CallbackListener(
                        success = { data ->
                            if (data != null) scanCodeResult.postValue(data)
                        },
                        fail = { _, errorMsg ->
                            scanErrorMessage.postValue(errorMsg)
                        }
                    ),
                    request
                )
        )
    }

    /**
     * 输券码后用 couponCode 交换卡券信息
     */
    fun scanByInputCode(couponCode: String) {
        val request = NovaSdkInputScanRequest(couponCode)
        addRequest(
            RequestFactory(InputCouponApi())
                .createRequest(
                    CallbackListener(
                        success = { data ->
                            if (data != null) scanCodeResult.postValue(data)
                        },
                        fail = { _, errorMsg ->
                            scanErrorMessage.postValue(errorMsg)
                        },
                        complete = { setStateIdle() },
                        call = { setStateBusy() }
                    ),
                    request
                )
        )
    }

    /**
     * 核销卡券
     * @param verifyQuantity 本次核销张数
     * @param scanCodeResp 扫码/输入码返回的数据
     */
    fun verifyCoupon(verifyQuantity: Int, scanCodeResp: DouyinScanCodeResponse) {
        val coupon = scanCodeResp.coupon
        // A missing coupon or token gives an empty verifyToken rather than null, while orderId and
        // certificates stay nullable.
        val verifyToken = coupon?.verifyToken ?: ""
        val orderId = coupon?.orderId
        val certificates = coupon?.certificates

        // 根据 quantity 截取对应数量的有效 certificate 列表
        val certList = arrayListOf<NovaSdkDouyinVerifyCouponCertificatesRequest>()
        // Keeps the certificates that pass validate(), in list order, then takes the first
        // verifyQuantity of them. For example, 5 certificates with 4 valid and verifyQuantity 2
        // sends the first two valid ones, and a quantity of 3 with only 1 valid sends just that
        // one. A negative verifyQuantity makes take throw IllegalArgumentException, and each
        // copied field must be non-null or the !! throws.
        certificates?.filter{it.validate()}?.take(verifyQuantity)?.forEach { cert ->
            certList.add(
                NovaSdkDouyinVerifyCouponCertificatesRequest(
                    encryptedCode = cert.encryptedCode!!,
                    certificateId = cert.certificateId!!,
                    itemOrderId = cert.itemOrderId!!
                )
            )
        }
        // With a null coupon or null certificates, certList stays empty and the request is still
        // sent.
        val verifyRequest = NovaSdkDouyinVerifyCouponRequest(verifyToken, orderId, certList)
        // The success event is published before the null check, so it fires even when data is
        // null.
        addRequest(
            RequestFactory(VerifyCouponApi())
                .createRequest(
                    CallbackListener(
                        success = { data ->
                            publish(NovaSdkVerifySuccessEvent())
                            if (data != null) verifyResult.postValue(data)
                        },
                        fail = { _, errorMsg ->
                            verifyErrorMessage.postValue(errorMsg)
                        },
                        complete = { setStateIdle() },
                        call = { setStateBusy() }
                    ),
                    verifyRequest
                )
        )
    }

    /**
     * Failures post nothing here, because the fail callback is empty, so observers get no signal
     * on error.
     */
    val couponInfoResult = MutableLiveData<DouyinCouponInfoQueryResponse>()
    fun queryCouponInfo(accountId: String?, code: String?) {
        // A null accountId or code is passed through TextUtils.orEmpty before the request is
        // built.
        val req = NovaSdkQueryCouponInfoRequest(TextUtils.orEmpty(accountId), TextUtils.orEmpty(code))
        addRequest(
            RequestFactory(CouponInfoApi(), null)
                .createRequest(
                    CallbackListener(
                        success = { data ->
                            if (data != null) couponInfoResult.postValue(data)
                        },
                        fail = { _, _ -> },
                        complete = null,
                        call = null
                    ),
                    req
                )
        )
    }
}
