/*
 * Holds one Douyin certificate entry whose properties can only be set inside the class; validate
 * reports whether all three are present.
 */
package com.renrato.nova.sdk.model.domain.response

import androidx.annotation.Keep

/**
 * 抖音核销券响应
 */
@Keep
class DouyinCertificatesResponse {
    /**
     * 核销码密文
     */
    var encryptedCode: String? = null
        private set

    /**
     * 券密钥
     */
    var certificateId: String? = null
        private set

    /**
     * 抖音订单号
     */
    var itemOrderId: String? = null
        private set

    /**
     * 校验结果
     */
    fun validate(): Boolean {
        // Returns true only when all three strings are non-null and non-empty; for example, an
        // empty certificateId makes it false.
        return !(encryptedCode.isNullOrEmpty()
                || certificateId.isNullOrEmpty()
                || itemOrderId.isNullOrEmpty())
    }
}
