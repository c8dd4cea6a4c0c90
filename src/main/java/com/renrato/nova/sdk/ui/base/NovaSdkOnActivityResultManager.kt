/*
 * Holds SimpleCallback listeners that dispatchActivityResult invokes in insertion order, without
 * passing on the context, codes or intent it receives. When a lifecycle is given, the manager
 * observes it and drops all listeners on destroy.
 */
package com.renrato.nova.sdk.ui.base

import android.content.Context
import android.content.Intent
import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import callback.SimpleCallback

class NovaSdkOnActivityResultManager(lifecycle: Lifecycle?) : DefaultLifecycleObserver {
    private val listeners: ArrayList<SimpleCallback>

    init {
        // With a null lifecycle, only clearListeners empties the list.
        lifecycle?.addObserver(this)
        listeners = arrayListOf()
    }

    fun dispatchActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        listeners.forEach {
            it.invoke()
        }
    }

    fun addListener(listener: SimpleCallback) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    @CallSuper
    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        listeners.clear()
    }
}
