/*
 * Recognises URLs with the nova-sdk scheme, ignoring case, and acts on two forms. App-start links
 * go to SchemeDispatcher, and notify-event links publish the event named by the type query
 * parameter.
 */
package web

import android.app.Activity

import androidx.core.net.toUri

import com.fshows.android.stark.scheme.SchemeDispatcher
import com.renrato.nova.sdk.constants.enums.NotifyEventType
import com.renrato.nova.sdk.eventbus.NovaSdkNotifyEvent
import com.renrato.nova.sdk.eventbus.publish

object NovaSchemeHandler {
     fun handleUrl(activity: Activity, url: String): Boolean {
        // 解析 schema
        val uri = url.toUri()

        // Any nova-sdk URL returns true, even an unrecognised one or an unknown type, so it counts
        // as handled.
        if (url.startsWith("nova-sdk://", true)) {
            if (url.startsWith("nova-sdk://platformapi/startapp?appId=", true)) {
                SchemeDispatcher.getInstance().onNewScheme(activity, url)
            } else if (url.startsWith("nova-sdk://notify-event", true)) {
                val eventType = uri.getQueryParameter("type") ?: ""

                val event = NotifyEventType.findByEventName(eventType)
                if (event != null)  publish(NovaSdkNotifyEvent(event))
            }
            return true
        }
        return false
    }
}
