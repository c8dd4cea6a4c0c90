/*
 * Wraps a single code string together with the full, non-lite public request fields.
 */
package com.renrato.nova.sdk.model.domain.request

import androidx.annotation.Keep

@Keep
data class NovaSdkInputScanRequest(
    val code: String
) : NovaSdkPublicRequest()
