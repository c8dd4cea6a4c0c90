/*
 * Holds the settings the alert dialog fragment reads when it builds and fills its dialog: title,
 * message, button texts, cancel behaviour, theme, message gravity, icon flags and a click
 * listener. Setters return the same instance so calls can be chained, and message, button texts
 * and listener can be changed from outside only through them.
 */
package dialog

import android.content.Context
import android.view.Gravity
import callback.ViewCallback
import com.renrato.nova.sdk.R

class AlertDialogParams {
    var title: CharSequence? = null
    var message: CharSequence? = null
        private set
    var confirmText: String? = null
        private set
    var cancelText: String? = null
        private set
    var cancelable: Boolean = true
    var canceledOnTouchOutside: Boolean = false
    var theme = R.style.AppGenericAlertDialogTheme
        private set
    var gravity: Int = Gravity.CENTER

    var onClickListener: ViewCallback? = null
        private set

    /**
     * The fragment passes this to the icon view and compares it with StateIconType.StateNull to
     * choose the title and message margins.
     */
    var flags = 0

    fun setGravityStart(): AlertDialogParams {
        this.gravity = Gravity.START
        return this
    }

    fun markPermissionInfo(): AlertDialogParams {
        return this
    }

    fun setMessage(message: CharSequence?) = apply { this.message = message }

    fun setConfirmText(confirmText: String?) = apply { this.confirmText = confirmText }

    fun setCancelText(cancelText: String?) = apply { this.cancelText = cancelText }

    fun setOnClickListener(onClickListener: ViewCallback?) = apply { this.onClickListener = onClickListener }

    companion object {
        @JvmStatic
        fun create(context: Context): AlertDialogParams = AlertDialogParams()
    }
}
