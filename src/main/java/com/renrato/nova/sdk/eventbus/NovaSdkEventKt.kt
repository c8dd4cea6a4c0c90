@file:JvmName("NovaSdkEventKt")

package com.renrato.nova.sdk.eventbus

/**
 * Posts this event on the shared SDK bus, reaching every registered subscriber of its type.
 */
fun NovaSdkEvent.publish() {
    NovaSdkEventBusManager.publish(this)
}
