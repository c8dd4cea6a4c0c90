/*
 * Wraps this WebViewClient in a DelegatingWebViewClient tied to the given Activity and returns
 * that wrapper.
 */
package com.renrato.nova.sdk

import android.app.Activity
import android.webkit.WebViewClient
import androidx.annotation.Keep
import web.DelegatingWebViewClient

/**
 * 创建sdk自定义的WebViewClient对象
 */
@Keep
fun WebViewClient.createNovaSdkWrapper(activity: Activity): WebViewClient {
    return DelegatingWebViewClient<WebViewClient>(this, activity)
}
