package com.renrato.nova.sdk.eventbus

import androidx.annotation.Keep
import com.renrato.nova.sdk.constants.enums.NotifyEventType

/**
 *运营端-通用通知事件
 */
@Keep
class NovaSdkNotifyEvent(
    val eventType: NotifyEventType,
    val params: Map<String, String>? = null,
) : NovaSdkEvent()
