/*
 * Ties an activity's WebView to SDK event-bus events, turning them into JavaScript calls or
 * activity actions. The constructor registers the invoker as a lifecycle observer. onCreate then
 * subscribes it to the event bus, and onDestroy unsubscribes it and cancels the coroutine scope.
 * initWebView must run before any script can execute, because runScript returns silently while no
 * WebView is held. Calls that arrive off the main thread are re-posted through the main scope
 * before the WebView is touched.
 */
package com.renrato.nova.sdk.web

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.google.common.eventbus.Subscribe
import com.renrato.nova.sdk.createNovaSdkWrapper
import com.renrato.nova.sdk.constants.enums.NotifyEventType
import com.renrato.nova.sdk.eventbus.NovaSdkEventBusManager
import com.renrato.nova.sdk.eventbus.NovaSdkNotifyEvent
import com.renrato.nova.sdk.eventbus.NovaSdkVerifySuccessEvent

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import merchant.SdkConfigHolder

/**
 * Nova SDK WebView调用工具类
 */
class NovaSdkWebViewInvoker @Keep constructor(private val activity: Activity) :
    DefaultLifecycleObserver {
    /**
     * Runs on the main thread; it is used only to move runScript onto that thread, and cancelling
     * it in onDestroy drops any re-posted calls still pending.
     */
    private val scope = MainScope()

    private var webView: WebView? = null

    init {
        // An activity that is not a LifecycleOwner never gets onCreate, so the invoker is then
        // never registered on the event bus.
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(this)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        //注册eventBus
        NovaSdkEventBusManager.register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        //取消注册eventBus
        NovaSdkEventBusManager.unregister(this)

        // Cancelled after unregistering, so no new event can launch work on the dead scope.
        scope.cancel()
    }

    @Subscribe
    @Keep
    fun onVerifySuccessEvent(event: NovaSdkVerifySuccessEvent) {
        runScript(null, "javascript:bridgeYesApi.dispatchMessageFromNative('refreshPage', '{}', 1)")
    }

    @Subscribe
    @Keep
    fun onNotifyEvent(event: NovaSdkNotifyEvent) {
        when (event.eventType){
            // Asks the page's bridge to reload its data, the same script the verify-success
            // handler sends.
            NotifyEventType.RefreshPage -> runScript(null, "javascript:bridgeYesApi.dispatchMessageFromNative('refreshPage', '{}', 1)")
            // Finishing the activity later brings onDestroy, which unregisters this invoker.
            NotifyEventType.ToReturnApp -> activity.finish()
            // Nothing happens when no token-expired handler is configured.
            NotifyEventType.TokenExpired -> SdkConfigHolder.sdkConfig.onTokenExpired?.invoke()
            else -> {}
        }

    }

    @Keep
    fun initWebView(webView: WebView, webViewClient: WebViewClient) {
        this.webView = webView
        // The given client is not installed directly; it is wrapped together with the activity,
        // and the wrapper becomes the WebView's client.
        webView.webViewClient = webViewClient.createNovaSdkWrapper(this.activity)
    }

    /**
     * 执行js脚本，非主线程调用时切换到主线程执行
     */
    fun runScript(callback: ValueCallback<String>?, script: String) {
        val webView = this.webView ?: return
        // Off the main thread the call is re-posted to the main scope and returns at once; the
        // re-posted call passes null as its callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            scope.launch {
                runScript(null, script)
            }
            return
        }
        var finalScript: String = script
        // The prefix check ignores case, so "JavaScript:f()" is kept as it is, while "f()" becomes
        // "javascript:f()".
        if (!finalScript.startsWith("javascript:", true)) {
            finalScript = "javascript:$finalScript"
        }
        // evaluateJavascript exists from KitKat on and reports the script's result; the loadUrl
        // branch has no result, so callback is never invoked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(finalScript) { result ->
                deliverResult(callback, result)
            }
        } else {
            webView.loadUrl(finalScript)
        }
    }

    private fun deliverResult(callback: ValueCallback<String>?, data: String?) {
        callback?.onReceiveValue(data)
    }

}
