@file:JvmName("NovaSdkEventKt")

package com.renrato.nova.sdk.eventbus

/**
 * Posts the event on the shared SDK bus, reaching every registered subscriber of its type.
 */
fun publish(event: NovaSdkEvent) {
    NovaSdkEventBusManager.publish(event)
}
