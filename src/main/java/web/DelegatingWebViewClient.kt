/*
 * Wraps a WebViewClient and forwards every WebView callback to it with the same arguments,
 * returning its result unchanged. The one exception is the request-based URL override. It first
 * offers the URL to NovaSchemeHandler along with the held Activity, and asks the wrapped client
 * only when the handler declines. The String overload does not go through the handler, so a
 * WebView that calls it sends nova-sdk links straight to the wrapped client.
 */
package web

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

class DelegatingWebViewClient<T: WebViewClient>(webViewClient: WebViewClient, val activity: Activity): WebViewClient() {

    /**
     * Exposes the constructor's client typed as T; since T is erased at run time, any
     * WebViewClient passes this cast.
     */
    val webViewClient: T = webViewClient as T

    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        return this.webViewClient.shouldOverrideUrlLoading(view, url)
    }

    /**
     * RequiresApi N tells lint that callers need API 24, the level at which WebView calls this
     * request-based overload.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The Uri is turned back into a full string so the handler can match scheme prefixes on
        // the raw text.
        val url = request.url.toString()

        // The || short-circuits. When the handler claims the URL, as it does for every nova-sdk
        // link, the wrapped client never sees the request, and the true result stops WebView from
        // loading it.
        return NovaSchemeHandler.handleUrl(activity, url)
            || this.webViewClient.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        this.webViewClient.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        this.webViewClient.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView, url: String?) {
        this.webViewClient.onLoadResource(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onPageCommitVisible(view: WebView, url: String?) {
        this.webViewClient.onPageCommitVisible(view, url)
    }

    /**
     * A null result, if the wrapped client gives one, lets WebView fetch the resource itself.
     */
    override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
        return this.webViewClient.shouldInterceptRequest(view, url)
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return this.webViewClient.shouldInterceptRequest(view, request)
    }

    /**
     * The wrapped client receives both Messages and chooses which one, if any, to send.
     */
    override fun onTooManyRedirects(view: WebView, cancelMsg: Message?, continueMsg: Message?) {
        return this.webViewClient.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        return this.webViewClient.onReceivedError(view, errorCode, description, failingUrl)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        return this.webViewClient.onReceivedError(view, request, error)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        return this.webViewClient.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onFormResubmission(view: WebView, dontResend: Message?, resend: Message?) {
        return this.webViewClient.onFormResubmission(view, dontResend, resend)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        return this.webViewClient.doUpdateVisitedHistory(view, url, isReload)
    }

    /**
     * The SslErrorHandler is passed on untouched, so the wrapped client alone decides whether the
     * load proceeds or is cancelled.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
        return this.webViewClient.onReceivedSslError(view, handler, error)
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest?) {
        return this.webViewClient.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        return this.webViewClient.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent?): Boolean {
        return this.webViewClient.shouldOverrideKeyEvent(view, event)
    }

    override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent?) {
        return this.webViewClient.onUnhandledKeyEvent(view, event)
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        return this.webViewClient.onScaleChanged(view, oldScale, newScale)
    }

    override fun onReceivedLoginRequest(
        view: WebView,
        realm: String?,
        account: String?,
        args: String?
    ) {
        return this.webViewClient.onReceivedLoginRequest(view, realm, account, args)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
        // The Boolean from the wrapped client is returned as is, so it alone decides whether the
        // lost render process counts as handled.
        return this.webViewClient.onRenderProcessGone(view, detail)
    }

    /**
     * The SafeBrowsingResponse goes to the wrapped client, which chooses how to answer the hit.
     */
    @RequiresApi(Build.VERSION_CODES.O_MR1)
    override fun onSafeBrowsingHit(
        view: WebView,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        return this.webViewClient.onSafeBrowsingHit(view, request, threatType, callback)
    }

}
