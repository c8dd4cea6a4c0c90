/*
 * Read-only goods information from a scan-code result.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep

/**
 * 商品信息
 */
@Keep
class DouyinScanCodeGoodsResponse {
    /**
     * 商品id
     */
    var productId: String? = null
        private set

    /**
     * 商品名称
     */
    var productName: String? = null
        private set

    /**
     * 实付金额
     */
    var actualAmount: Int? = null
        /**
         * An amount held as Int, not as BigDecimal like the order prices.
         */
        private set

    /**
     * 可核销数量
     */
    var verifyNumber: Int? = null
        private set

    /**
     * 商品图片
     */
    var imageUrl: String? = null
        private set
}
