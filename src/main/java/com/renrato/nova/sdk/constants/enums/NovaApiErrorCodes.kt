package com.renrato.nova.sdk.constants.enums

import androidx.annotation.Keep

/**
 * 错误码及对应说明
 */
@Keep
enum class NovaApiErrorCodes(
    val code: String,
    val message: String
) {

    /// 接口成功返回
    Success(code = "00000", message = "成功");
}
