/*
 * Each execute call runs the stored script via the invoker, first argument null.
 */
package web

import com.renrato.nova.sdk.web.NovaSdkWebViewInvoker

class WebViewInvokeCoroutine(private val invoker: NovaSdkWebViewInvoker, private val script: String) {
    fun execute() {
        invoker.runScript(null, script)
    }
}
