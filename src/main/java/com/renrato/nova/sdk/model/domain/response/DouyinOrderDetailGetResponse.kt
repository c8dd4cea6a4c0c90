/*
 * Read-only order detail model in which every property is nullable and has a private setter, so
 * outside code can only read the values. No method checks them. @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep
import java.math.BigDecimal

@Keep
class DouyinOrderDetailGetResponse {
    /**
     * 系统单号
     */
    var orderSn: String? = null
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
     * 商品图标
     */
    var icon: String? = null
        private set

    /**
     * 优惠金额
     */
    var discountAmount: Int? = null
        /**
         * Held as Int, unlike the BigDecimal amounts price and realAmount, so combining them needs
         * a conversion.
         */
        private set

    /**
     * 开始退款时间
     */
    var refundCreateTime: String? = null
        private set

    /**
     * 退款关闭时间
     */
    var refundFinishTime: String? = null
        private set

    /**
     * 券核销时间
     */
    var verifyTime: String? = null
        private set

    /**
     * 券密钥
     */
    var certificateCode: String? = null
        private set

    /**
     * 门店名称（具体门店）
     */
    var storeName: String? = null
        private set

    /**
     * 核销员
     */
    var verifyPerson: String? = null
        private set

    /**
     * 实付价格
     */
    var realAmount: BigDecimal? = null
        /**
         * Stored separately from price; nothing here derives one from the other.
         */
        private set

    /**
     * 渠道类型
     */
    var channelType: String? = null
        private set

    /**
     * 购买者手机号
     */
    var purchasePhone: String? = null
        private set
}
