package com.renrato.nova.sdk

import androidx.annotation.Keep
import androidx.core.util.Supplier
import com.renrato.nova.sdk.ui.scan.analyzer.IBarCodeDecoder

/**
 * Sdk 配置
 **/
@Keep
class NovaSdkConfig {

    /**
     * 应用编号
     */
    var appId: String = ""

    /**
     * 应用密钥
     */
    var appSecret: String = ""

    /**
     * 第三方用户id
     */
    var thirdUid: String = ""

    /**
     * 扫码点位ID
     */
    var poiId: String = ""

    /**
     * 第三方门店id
     */
    var thirdStoreId: String = ""

    /**
     * 第三方操作人id
     */
    var thirdOperatorId: String? = null

    /**
     * 第三方门店名称
     */
    var thirdStoreName: String? = null

    /**
     * 第三方操作人名称
     */
    var thirdOperatorName: String? = null

    /**
     * 是否为调试环境
     */
    var debuggable: Boolean = false

    /**
     * 自定义二维码条形码解码器
     */
    var barcodeOrQrDecoder: Supplier<IBarCodeDecoder>? = null

    /**
     * toast
     */
    var toastMaker: ((str: String) -> Unit)? = null

    /**
     * api host url
     */
    var apiUrl = "https://api.example"

    /**
     * 令牌过期回调
     */
    var onTokenExpired: (() -> Unit)? = null
}
