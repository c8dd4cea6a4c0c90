/*
 * Holds one shared Volley request queue and toggles Volley's logging by the SDK's debug flag.
 */
package api

import app.SdkUtils
import com.android.volley.VolleyLog
import com.android.volley.toolbox.Volley

object VolleyHelper {
    val queue by lazy {
        Volley.newRequestQueue(SdkUtils.getApplicationContext())
    }

    fun applyDebugSetting() {
        VolleyLog.DEBUG = SdkUtils.isDebuggable()
    }
}
