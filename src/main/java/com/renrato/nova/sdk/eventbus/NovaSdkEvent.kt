package com.renrato.nova.sdk.eventbus

import androidx.annotation.Keep

/**
 * 事件基类
 */
@Keep
abstract class NovaSdkEvent
