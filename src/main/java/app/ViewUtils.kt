/*
 * View helpers, exposed to Java as ViewUtils: button-id checks, color lookup, and showing or
 * hiding the soft keyboard for an EditText.
 */
@file:JvmName("ViewUtils")

package app

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.renrato.nova.sdk.R

fun View?.isConfirmButton(): Boolean {
	// A null view gives false, since a null id never equals the resource id.
	return this?.id == R.id.btn_confirm
}

fun View?.isCancelButton(): Boolean {
	return this?.id == R.id.btn_cancel
}

/**
 * [ColorRes]的扩展
 */
fun View.getColor(@ColorRes colorRes: Int): Int {
	// The null theme resolves the color without theme attributes.
	return ResourcesCompat.getColor(resources, colorRes, null)
}

fun EditText.showKeyboard() {
	// Any exception from focusing or from the input manager is printed, not thrown.
	runCatching {
		requestFocus()

		val inputManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		inputManager.showSoftInput(this, InputMethodManager.SHOW_FORCED)
	}.onFailure(Throwable::printStackTrace)
}

fun EditText.hideKeyboard() {
	runCatching {
		val inputManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		inputManager.hideSoftInputFromWindow(
			windowToken,
			0
		)
		clearFocus()
	}.onFailure(Throwable::printStackTrace)
}
