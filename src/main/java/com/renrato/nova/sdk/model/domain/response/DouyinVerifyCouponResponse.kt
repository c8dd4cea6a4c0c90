/*
 * Result of a verify call: a count plus the results for each code.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep

/**
 * 核销券码响应数据
 */
@Keep
class DouyinVerifyCouponResponse {
    /**
     * 核销数量
     */
    var verifyNumber: Int? = null
        private set

    /**
     * 核销结果
     */
    var verifyResults: List<DouyinVerifyResultsResponse>? = null
        private set
}
