/*
 * One certificate to verify, held in the verify-coupon request's certificates list.
 */
package com.renrato.nova.sdk.model.domain.request

data class NovaSdkDouyinVerifyCouponCertificatesRequest(
    val encryptedCode: String,
    val certificateId: String,
    val itemOrderId: String
)
