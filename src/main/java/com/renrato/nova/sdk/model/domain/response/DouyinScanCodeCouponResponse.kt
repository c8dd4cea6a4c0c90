/*
 * Coupon part of a scan-code result; validate decides which fields are required from couponType.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep

/**
 * 扫码核销券信息
 */
@Keep
class DouyinScanCodeCouponResponse {
    /**
     * 券凭证
     */
    var verifyToken: String? = null
        private set

    /**
     * 订单号
     */
    var orderId: String? = null
        private set

    /**
     * 过期时间
     */
    var expireTime: String? = null
        private set

    /**
     * 券类型：1-开环核销券，2-闭环核销券
     */
    var couponType: Int? = null
        private set

    /**
     * 券码信息
     */
    var certificates: List<DouyinCertificatesResponse>? = null
        private set

    /**
     * 校验结果
     */
    fun validate(): Boolean {
        // A missing couponType is treated like 1, so verifyToken, orderId and a non-empty
        // certificates list are all required. Only the list's non-emptiness is checked; each
        // entry's own validate is not called.
        if (couponType == null || couponType == 1) {
            return !(verifyToken.isNullOrEmpty()
                    || orderId.isNullOrEmpty()
                    || certificates.isNullOrEmpty())
        } else if (couponType == 2) {
            // Type 2 does not require orderId.
            return !(verifyToken.isNullOrEmpty()
                    || certificates.isNullOrEmpty())
        }

        // Any other couponType, such as 3, fails.
        return false
    }
}
