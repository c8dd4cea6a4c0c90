package com.renrato.nova.sdk.eventbus

import androidx.annotation.Keep

/**
 * 人证核销成功事件
 */
@Keep
class NovaSdkVerifySuccessEvent : NovaSdkEvent()
