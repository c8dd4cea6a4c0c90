/*
 * Base presenter that ties a view and its host context to a lifecycle. Construction runs init(),
 * which keeps the context as the loading callback when it implements LifecycleListener and
 * launches a main-scope coroutine that calls onPrepare, registers this presenter as a lifecycle
 * observer, then calls onReady. Throttled click subscriptions collect in one CompositeDisposable,
 * and onDestroy disposes it and cancels the scope.
 */
package com.renrato.nova.sdk.ui.base

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fshows.android.stark.utils.FsLogUtil
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import listener.LifecycleListener

/**
 * 抽象presenter基类
 *
 * 继承于DefaultLifecycleObserver，加载框的显示与隐藏经onShowLoading()和onHideLoading()转给宿主
 *
 */
abstract class NovaSdkBasePresenter constructor(
    val context: Context, val rootView: View, val owner: LifecycleOwner?
) : LifecycleListener, DefaultLifecycleObserver, View.OnClickListener {

    /**
     * Set only when the context itself implements LifecycleListener; otherwise onShowLoading and
     * onHideLoading do nothing.
     */
    private var callback: LifecycleListener? = null
    private var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Created on first access to scope, which init() triggers during construction.
     */
    private val mainScope by lazy { MainScope() }
    val scope: CoroutineScope
        get() = mainScope
    val resources: Resources
        get() = context.resources
    init {
        init()
    }

    fun init() {
        if (context is LifecycleListener) {
            callback = context
        }
        // Dispatchers.Main posts the block, so onPrepare and onReady run after the subclass
        // constructor has finished.
        scope.launch {
            FsLogUtil.debug("init ${this@NovaSdkBasePresenter.javaClass.name} in mainScope..")
            onPrepare()
            // Observing starts only after onPrepare, so lifecycle callbacks such as onDestroy
            // reach this presenter only once preparation is done.
            owner?.lifecycle?.addObserver(this@NovaSdkBasePresenter)
            onReady()
        }
    }

    abstract fun onPrepare()

    abstract fun onReady()

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        // Once disposed, the CompositeDisposable disposes any subscription added later, so a
        // subscribeClick after destroy has no effect.
        disposables.dispose()
        scope.cancel()
    }

    final override fun onShowLoading() {
        callback?.onShowLoading()
    }

    final override fun onHideLoading() {
        callback?.onHideLoading()
    }

    fun finishActivity() {
        if (context is Activity) {
            context.finish()
        }
    }

    override fun onClick(view: View?) {

    }

    fun bindClick(clickListener: View.OnClickListener, view: View?) {
        subscribeClick(view, clickListener)
    }

    fun subscribeClick(view: View?, clickListener: View.OnClickListener) {
        if (view != null) {
            // 1秒内只响应第一次点击
            val disposable = view.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
                clickListener.onClick(view)
            }
            // Kept here so onDestroy can stop every click stream.
            disposables.add(disposable)
        }
    }
}
