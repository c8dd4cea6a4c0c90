/*
 * Null-tolerant text helpers for HTML parsing, null-to-empty conversion and lenient integer
 * parsing.
 */
package app

import android.os.Build
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.google.common.base.Strings

object TextUtils {

/**
 * 将字符串转换成 Html
 */
@Suppress("DEPRECATION")
fun toHtml(text: String?): Spanned? {
	return when {
		// Null or empty text gives null. Above Android N, compact mode is used; otherwise legacy
		// mode is used.
		text.isNullOrEmpty() -> null
		Build.VERSION.SDK_INT > Build.VERSION_CODES.N -> HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
		else -> HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
	}
}

/**
 * 当字符串为空或者 null 时，返回 ""
 */
fun orEmpty(text: String?): String {
	return Strings.nullToEmpty(text)
}
}

/**
 * 将字符串转换成 Int 类型，空值或转换错误时，返回 0
 */
fun String?.toIntOrZero(): Int {
	// Non-numeric or out-of-range text such as "12a" also gives 0.
	return if (isNullOrEmpty()) 0 else toIntOrNull() ?: 0
}
