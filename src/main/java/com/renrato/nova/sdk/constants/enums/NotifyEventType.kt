/*
 * Enumerates notification event kinds, each keyed by a string name that findByEventName maps back
 * to its entry; desc is not kept as a property.
 */
package com.renrato.nova.sdk.constants.enums

import androidx.annotation.Keep

/**
 * 通知事件类型
 */
@Keep
enum class NotifyEventType(
    val eventName: String,
    desc: String,
) {

    ///刷新页面
    RefreshPage("refreshPage", "页面刷新"),

    ///退出WebView所在的Activity
    ToReturnApp("toReturnApp", "退出WebView所在的Activity"),

    /// token失效
    TokenExpired("tokenExpired", "tokenExpired"),
    ;

    companion object {
        /**
         * The match is exact and case-sensitive, and an unknown name returns null.
         */
        fun findByEventName(eventName: String): NotifyEventType? {
            return NotifyEventType.values().find { it.eventName == eventName }
        }
    }
}
