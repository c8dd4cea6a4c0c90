/*
 * The base class for requests, which copies identity and store values from
 * SdkConfigHolder.sdkConfig when each instance is constructed, so the config must be populated
 * before any request is built.
 */
package com.renrato.nova.sdk.model.domain.request

import merchant.SdkConfigHolder

import androidx.annotation.Keep

// A lite request leaves out the store name and operator fields.
@Keep
open class NovaSdkPublicRequest(lite: Boolean = false) {
    var appId = SdkConfigHolder.sdkConfig.appId
    var thirdUid = SdkConfigHolder.sdkConfig.thirdUid
    var thirdStoreId = SdkConfigHolder.sdkConfig.thirdStoreId
    var poiId = SdkConfigHolder.sdkConfig.poiId
    /**
     * With lite set to true, the store name and both operator fields stay null; thirdStoreName can
     * be reassigned later, but the operator fields cannot.
     */
    var thirdStoreName: String? = if (lite) null else SdkConfigHolder.sdkConfig.thirdStoreName
    val thirdOperatorId: String? = if (lite) null else SdkConfigHolder.sdkConfig.thirdOperatorId
    val thirdOperatorName: String? = if (lite) null else SdkConfigHolder.sdkConfig.thirdOperatorName
}
