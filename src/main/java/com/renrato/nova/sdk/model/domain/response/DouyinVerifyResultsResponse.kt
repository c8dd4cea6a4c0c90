/*
 * One entry of a verify result, pairing a certificate code with its result code and message.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep

/**
 * 核销结果
 */
@Keep
class DouyinVerifyResultsResponse {
    /**
     * 券码
     */
    var certificateCode: String? = null
        private set

    /**
     * 核销结果码
     */
    var resultCode: Int? = null
        private set

    /**
     * 结果描述
     */
    var resultMsg: String? = null
        private set
}
