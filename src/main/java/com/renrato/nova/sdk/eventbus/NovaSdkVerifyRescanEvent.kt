package com.renrato.nova.sdk.eventbus

import androidx.annotation.Keep

/**
 * （+/-）人证核销-重新扫描事件
 */
@Keep
class NovaSdkVerifyRescanEvent() : NovaSdkEvent()
