/*
 * Read-only order list entry with nullable properties and private setters.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep
import java.math.BigDecimal

/**
 * Declared open so it can be subclassed, but its setters stay private to this class.
 */
@Keep
open class DouyinOrderListResponse {
    /**
     * 抖音订单 ID，是抖音订单维度的唯一标识
     */
    var itemOrderId: String? = null
        private set

    /**
     * 支付时间
     */
    var payTime: String? = null
        private set

    /**
     * 支付金额
     */
    var price: BigDecimal? = null
        private set

    /**
     * 订单状态码
     */
    var status: Int? = null
        private set

    /**
     * 订单状态描述
     */
    var statusName: String? = null
        private set

    /**
     * 商品名称
     */
    var goodsName: String? = null
        private set

    /**
     * 系统单号
     */
    var orderSn: String? = null
        private set

    /**
     * OrderChannelType
     */
    var channelType: String? = null
        /**
         * Kept as a plain string, not an OrderChannelType enum value.
         */
        private set
}
