/*
 * Sends the same encryptedData and outOrderNo values as DouyinTicketEntity, along with the full
 * public fields.
 */
package com.renrato.nova.sdk.model.domain.request

import androidx.annotation.Keep

@Keep
data class NovaSdkScanCouponRequest(
    val encryptedData: String,
    val outOrderNo: String
) : NovaSdkPublicRequest()
