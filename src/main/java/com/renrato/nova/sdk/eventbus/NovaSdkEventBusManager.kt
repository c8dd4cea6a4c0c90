/*
 * Wraps one lazily created Guava EventBus for the SDK: publish posts to it, and register
 * subscribes to it. An optional tag on register stores a weak reference, so every subscriber under
 * that tag can later be unregistered together. All three register and unregister methods
 * synchronize on this object; publish does not.
 */
package com.renrato.nova.sdk.eventbus

import com.google.common.collect.HashMultimap
import com.google.common.collect.Multimap
import com.google.common.eventbus.EventBus
import java.lang.ref.WeakReference

// EventBus 管理器
object NovaSdkEventBusManager {

    //运营端EventBus
    private const val EventBusName = "NovaSdkEventBus"

    //上下文与EventBus订阅订阅者的映射(手动释放时使用)
    private val subscriberMapper: Multimap<String, WeakReference<Any>> = HashMultimap.create()

    //sdk-eventBus
    private val eventBus: EventBus by lazy {
        EventBus(EventBusName)
    }

    // 发送事件
    fun publish(event: Any) {
        eventBus.post(event)
    }

    // 注册订阅者
    /**
     * @param tagName 有值的标签，作为手动释放使用，无值的标签不做随生命周期释放使用
     */
    @Synchronized
    fun register(subscriber: Any, tagName: String? = null) {
        eventBus.register(subscriber)
        if (!tagName.isNullOrEmpty()) {
            // WeakReference compares by identity, so registering the same subscriber twice under
            // one tag stores two entries in the multimap.
            subscriberMapper.put(tagName, WeakReference(subscriber))
        }
    }

    // 取消注册订阅者
    @Synchronized
    fun unregister(subscriber: Any) {
        eventBus.unregister(subscriber)
        // Its tag entries go too, so a later unregister(tag) does not unregister it twice.
        subscriberMapper.entries().removeIf { it.value.get() === subscriber }
    }

    // 通过标签取消注册订阅者
    // 订阅者类通过tagName与EventBus订阅订阅者进行映射，在手动取消注册时使用。(tagName不宜使用拼接的字符串，避免日后出现销毁遗漏)
    @Synchronized
    fun unregister(tagName: String? = null) {
        if (!tagName.isNullOrEmpty() && subscriberMapper.containsKey(tagName)) {
            subscriberMapper[tagName].forEach {
                // Referents that have already been collected are skipped here, and removeAll then
                // drops their stale references.
                it.get()?.let {
                    eventBus.unregister(it)
                }
            }
            subscriberMapper.removeAll(tagName)
        }
    }
}
