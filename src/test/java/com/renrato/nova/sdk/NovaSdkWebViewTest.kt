/*
 * Wires a WebView in a host activity through NovaSdkWebViewInvoker and follows links the way the
 * page would. The invoker wraps the host's own WebViewClient, answers nova-sdk links itself and
 * passes any other link to the host's client. notify-event links and bus events drive scripts, the
 * token callback and finishing the activity. Once the activity is destroyed, events and links no
 * longer reach the page or the callback. A second test calls NovaSchemeHandler directly to see
 * which links are taken and which notify types are published.
 */
package com.renrato.nova.sdk

import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.google.common.eventbus.Subscribe
import com.renrato.nova.sdk.constants.enums.NotifyEventType
import com.renrato.nova.sdk.eventbus.NovaSdkEventBusManager
import com.renrato.nova.sdk.eventbus.NovaSdkNotifyEvent
import com.renrato.nova.sdk.eventbus.NovaSdkVerifySuccessEvent
import com.renrato.nova.sdk.eventbus.publish
import com.renrato.nova.sdk.ui.douyin.DouyinTicketScanActivity
import com.renrato.nova.sdk.web.NovaSdkWebViewInvoker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import web.DelegatingWebViewClient
import web.NovaSchemeHandler

/**
 * The exact script a refreshPage notification should run in the WebView.
 */
private const val REFRESH = "javascript:bridgeYesApi.dispatchMessageFromNative('refreshPage', '{}', 1)"

@RunWith(RobolectricTestRunner::class)
class NovaSdkWebViewTest {

    /** The host's own screen: it bridges its WebView in onCreate, as a host app does. */
    class Host : AppCompatActivity() {
        /**
         * Links the SDK passed on to the host's own client.
         */
        val opened = mutableListOf<String>()
        lateinit var web: WebView
        lateinit var invoker: NovaSdkWebViewInvoker

        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompatActivity needs an AppCompat theme before super.onCreate, which is why the
            // theme is set first.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            web = WebView(this)
            setContentView(web)
            invoker = NovaSdkWebViewInvoker(this)
            // The client given here is kept as the delegate for links the SDK does not take.
            invoker.initWebView(web, object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    opened += request.url.toString()
                    return true
                }
            })
        }

        /** What the WebView does when its page follows a link. */
        fun follow(link: String) = web.webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            // Only the URL varies; the other answers describe a main-frame GET with a user
            // gesture.
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    @Before
    fun setUp() {
        TestHost.start()
    }

    @Test
    fun bridgedWebViewAnswersSdkLinksAndEventsUntilTheActivityIsGone() {
        // Counts calls to the config's token callback.
        var expired = 0
        TestHost.config.onTokenExpired = { expired++ }
        val controller = Robolectric.buildActivity(Host::class.java).setup()
        val host = controller.get()
        val web = shadowOf(host.web)
        // initWebView replaced the host's client with a delegating wrapper.
        assertTrue(host.web.webViewClient is DelegatingWebViewClient<*>)

        // An unknown type is still taken, but it runs no script.
        assertTrue(host.follow("nova-sdk://notify-event?type=noSuchType"))
        assertNull(web.lastEvaluatedJavascript)
        assertTrue(host.follow("nova-sdk://notify-event?type=refreshPage"))
        assertEquals(REFRESH, web.lastEvaluatedJavascript)
        // runScript adds the javascript: prefix to the code it is given.
        host.invoker.runScript(null, "foo()")
        assertEquals("javascript:foo()", web.lastEvaluatedJavascript)
        publish(NovaSdkVerifySuccessEvent())
        // The last script switches from foo() back to REFRESH, so the published event reached the
        // WebView.
        assertEquals(REFRESH, web.lastEvaluatedJavascript)

        assertEquals(0, expired)
        assertTrue(host.follow("nova-sdk://notify-event?type=tokenExpired"))
        assertEquals(1, expired)
        // The same startapp link that handleScheme accepts, followed from inside the page.
        assertTrue(host.follow("nova-sdk://platformapi/startapp?appId=coupon-verify&novaAppId=app-7&poiId=poi-3&thirdStoreId=store-9&thirdUid=uid-1"))
        assertEquals(DouyinTicketScanActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        assertTrue(host.follow("https://m.example.com/orders"))
        // A plain https link goes to the host's client, whose true comes back through the wrapper.
        assertEquals(listOf("https://m.example.com/orders"), host.opened)
        assertFalse(host.isFinishing)
        assertTrue(host.follow("nova-sdk://notify-event?type=toReturnApp"))
        // toReturnApp finishes the host activity.
        assertTrue(host.isFinishing)

        // Sets a known last script before the destroy, so the checks below can show that nothing
        // ran after it.
        host.invoker.runScript(null, "foo()")
        controller.destroy()
        publish(NovaSdkVerifySuccessEvent())
        host.follow("nova-sdk://notify-event?type=tokenExpired")
        assertEquals("javascript:foo()", web.lastEvaluatedJavascript)
        // Neither the event nor the tokenExpired link had any effect after the destroy.
        assertEquals(1, expired)
    }

    @Test
    fun everyNovaLinkIsTakenAndOnlyKnownTypesArePublished() {
        // The types published as notify events, in order.
        val heard = mutableListOf<NotifyEventType>()
        val ear = object {
            @Subscribe
            fun on(event: NovaSdkNotifyEvent) {
                heard += event.eventType
            }
        }
        NovaSdkEventBusManager.register(ear)
        val host = TestHost.hostActivity()
        // Every nova-sdk link is taken whatever its host, its type or its appId; the scheme is
        // matched regardless of case.
        for (link in listOf(
            "NOVA-SDK://notify-event?type=refreshPage",
            "nova-sdk://notify-event",
            "nova-sdk://platformapi/startapp?appId=other-app",
            "nova-sdk://elsewhere?type=toReturnApp",
        )) assertTrue(link, NovaSchemeHandler.handleUrl(host, link))
        // The scheme must open the link; nova-sdk text inside the path of an https URL does not
        // count.
        assertFalse(NovaSchemeHandler.handleUrl(host, "https://example.com/nova-sdk://notify-event?type=refreshPage"))
        NovaSdkEventBusManager.unregister(ear)

        // Only the refreshPage link was published; a missing type and a host other than
        // notify-event publish nothing.
        assertEquals(listOf(NotifyEventType.RefreshPage), heard)
        // The startapp link with an unknown appId was taken but started nothing.
        assertNull(shadowOf(host).nextStartedActivity)
        // Each type can be found again by its own event name.
        NotifyEventType.values().forEach { assertSame(it, NotifyEventType.findByEventName(it.eventName)) }
        // The lookup is case-sensitive, so a name that differs only in case finds nothing.
        assertNull(NotifyEventType.findByEventName("TokenExpired"))
    }
}
