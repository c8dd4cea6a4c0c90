/*
 * Handles the nova-sdk coupon-verify scheme: when the scheme carries a non-empty parameter map, it
 * copies the app, store, operator and user fields from that map into the SDK config through
 * TextUtils.orEmpty, then opens the Douyin ticket scan screen. Null data or an empty map returns
 * before any config field is written or any screen is opened.
 */
package coupon

import app.TextUtils
import com.fshows.android.stark.scheme.SchemeData
import com.fshows.android.stark.scheme.SimpleSchemeAction
import com.renrato.nova.sdk.NovaSdkPortal
import merchant.SdkConfigHolder

/**
 *  抖音抢购券核销
 */
class CouponVerifyAction : SimpleSchemeAction(
    "nova-sdk://platformapi/startapp?appId=coupon-verify",
    SimpleSchemeAction@{ context, data ->
        if (data == null || data.data.isNullOrEmpty()) return@SimpleSchemeAction

        /**
         * Each value is cast with as String?, so a non-string value under one of these keys throws
         * ClassCastException instead of being skipped.
         */
        val params = data.data
        val sdkConfig = SdkConfigHolder.getSdkConfig()
        // Nova云的应用ID
        sdkConfig.appId = TextUtils.orEmpty(params["novaAppId"] as String?)

        // Nova云的门店ID
        sdkConfig.poiId = TextUtils.orEmpty(params["poiId"] as String?)

        // 第三方门店ID
        sdkConfig.thirdStoreId = TextUtils.orEmpty(params["thirdStoreId"] as String?)

        // 第三方操作员ID
        sdkConfig.thirdOperatorId = TextUtils.orEmpty(params["thirdOperatorId"] as String?)

        // 第三方操作员名称
        sdkConfig.thirdOperatorName = TextUtils.orEmpty(params["thirdOperatorName"] as String?)

        // 第三方门店名称
        sdkConfig.thirdStoreName = TextUtils.orEmpty(params["thirdStoreName"] as String?)

        // 第三方平台用户ID
        sdkConfig.thirdUid = TextUtils.orEmpty(params["thirdUid"] as String?)

        /**
         * This runs last, after all seven config fields above are assigned.
         */
        NovaSdkPortal.startDouyinTicketScanActivity(context)

    }) {
}
