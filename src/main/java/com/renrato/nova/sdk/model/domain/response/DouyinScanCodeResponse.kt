/*
 * Douyin form of the generic scan-code result. Coupon checks delegate to the coupon's own
 * validate, and order IDs and channel type are read from the coupon.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep
import com.renrato.nova.sdk.constants.enums.OrderChannelType

@Keep
class DouyinScanCodeResponse : GenericScanCodeResponse<DouyinScanCodeCouponResponse>() {
    override fun verifyCoupon(coupon: DouyinScanCodeCouponResponse?): Boolean {
        // A null coupon gives false, because null == true is false.
        return coupon?.validate() == true
    }

    /**
     * Taken from the first certificate only; null when the list is missing or empty.
     */
    override val itemOrderId: String?
        get() = coupon?.certificates?.firstOrNull()?.itemOrderId

    override val orderId: String?
        get() = coupon?.orderId

    /**
     * Defaults to 1 when couponType is null, as in the coupon's validate.
     */
    val douyinVerifyApiVersion: Int
        get() = coupon?.couponType ?: 1

    val orderChannelType: OrderChannelType
        get() {
            val coupon = coupon ?: return OrderChannelType.UnKnown
            val couponType: Int = coupon.couponType ?: 1
            // Example: couponType 2 gives DouyinClosedLoop, and 5 gives UnKnown.
            return when (couponType) {
                1 -> OrderChannelType.DouyinOpenLoop
                2 -> OrderChannelType.DouyinClosedLoop
                else -> OrderChannelType.UnKnown
            }
        }
}
