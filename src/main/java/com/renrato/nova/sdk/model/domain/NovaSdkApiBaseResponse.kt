/*
 * A generic response envelope of code, message and nullable data; isSuccess compares code with
 * NovaApiErrorCodes.Success.
 */
package com.renrato.nova.sdk.model.domain

import com.renrato.nova.sdk.constants.enums.NovaApiErrorCodes

import java.io.Serializable

open class NovaSdkApiBaseResponse<T> : Serializable {
    var code = ""
    var message = ""
    var data: T? = null

    val isSuccess get() = code == NovaApiErrorCodes.Success.code
}
