package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep

/**
 * 券详情信息响应数据
 */
@Keep
class DouyinCouponInfoQueryResponse(
    /**
     * 券有效期开始时间
     */
    val validStartTime: String? = null,
    /**
     * 券有效期结束时间
     */
    val validEndTime: String? = null,
)
