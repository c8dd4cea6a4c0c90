/*
 * Base class for scan-code results that hold store, goods and a coupon of type T. Subclasses
 * supply the coupon check and order IDs.
 */
package com.renrato.nova.sdk.model.domain.response

abstract class GenericScanCodeResponse<T> {
    /**
     * 门店信息
     */
    var storeInfo: DouyinScanCodeStoreResponse? = null
        private set

    /**
     * 商品信息
     */
    var goods: DouyinScanCodeGoodsResponse? = null
        private set

    /**
     * 券信息
     */
    var coupon: T? = null
        private set

    /**
     * 校验结果
     */
    fun validate(): Boolean {
        // True only when goods is present and the subclass accepts the coupon; storeInfo is not
        // checked.
        return !(goods == null
                || !verifyCoupon(coupon))
    }

    abstract fun verifyCoupon(coupon: T?): Boolean

    abstract val itemOrderId: String?

    abstract val orderId: String?
}
