/*
 * Queries coupon info by order id and item order id, using the lite form without store-name or
 * operator fields.
 */
package com.renrato.nova.sdk.model.domain.request

class NovaSdkQueryCouponInfoRequest(
    val orderId: String,
    val itemOrderId: String
) : NovaSdkPublicRequest(lite = true)
