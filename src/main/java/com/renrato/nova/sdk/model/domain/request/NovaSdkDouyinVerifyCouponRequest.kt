/*
 * A verify-coupon request that adds a token, an optional order id and certificates to the full
 * public fields.
 */
package com.renrato.nova.sdk.model.domain.request

class NovaSdkDouyinVerifyCouponRequest(
    val verifyToken: String = "",
    val orderId: String? = null,
    val certificates: ArrayList<NovaSdkDouyinVerifyCouponCertificatesRequest> = arrayListOf()
) : NovaSdkPublicRequest()
