package dialog

import android.content.Context
import android.view.Gravity
import callback.ViewCallback
import com.renrato.nova.sdk.R

class AlertDialogParams {
    var title: CharSequence? = null
    var message: CharSequence? = null
    var confirmText: String? = null
    var cancelText: String? = null
    var cancelable: Boolean = true
    var canceledOnTouchOutside: Boolean = false
    /**
     * Only settable from inside this class, so every dialog built from these params uses this
     * theme unless the class itself changes it.
     */
    var theme = R.style.AppGenericAlertDialogTheme
        private set
    var gravity: Int = Gravity.CENTER

    var onClickListener: ViewCallback? = null

    var flags = 0

    /**
     * Aligns only the message text; the title keeps its own alignment.
     */
    fun setGravityStart() {
        this.gravity = Gravity.START
    }

    fun markPermissionInfo() {
    }

    companion object {
        @JvmStatic
        fun create(context: Context): AlertDialogParams = AlertDialogParams()
    }
}
