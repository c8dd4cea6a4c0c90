/*
 * Strings come from the initializer's application context, while the debug flag and toast routing
 * are read from the current SDK config on each call. A separate extension pins a context's font
 * scale to 1.
 */
package app

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import androidx.annotation.StringRes
import com.hjq.toast.Toaster
import com.renrato.nova.sdk.NovaSdkInitializer
import merchant.SdkConfigHolder

@SuppressLint("ObsoleteSdkInt")
fun ContextWrapper.resetFontScale(): ContextWrapper {
	val configuration: Configuration = baseContext.resources.configuration
	configuration.fontScale = 1.0F
	return when {
		// From API 17, the new configuration context is wrapped. Older versions update the base
		// resources in place and wrap the base context itself.
		Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> ContextWrapper(baseContext.createConfigurationContext(configuration))
		else -> {
			baseContext.resources.updateConfiguration(configuration, baseContext.resources.displayMetrics)
			ContextWrapper(baseContext)
		}
	}
}

object SdkUtils {

fun getApplicationContext() = NovaSdkInitializer.applicationContext

fun isDebuggable(): Boolean {
	return SdkConfigHolder.getSdkConfig().debuggable
}

/**
 * 根据资源ID获取字符串
 */
fun getString(@StringRes resId: Int): String {
	return getApplicationContext().getString(resId)
}

/**
 * 根据资源ID获取字符串
 */
fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
	return getApplicationContext().getString(resId, *formatArgs)
}

fun showToast(content: String) {
	// A configured toastMaker takes priority; otherwise the Toaster library shows the text.
	if (SdkConfigHolder.getSdkConfig().toastMaker != null) {
		SdkConfigHolder
			.getSdkConfig()
			.toastMaker
			?.invoke(content)
	} else {
		Toaster.show(content)
	}
}
}
