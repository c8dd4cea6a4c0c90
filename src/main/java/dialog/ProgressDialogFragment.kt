/*
 * A loading dialog built on the base fragment with a fixed progress layout, which the back key can
 * dismiss but a tap outside cannot.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.renrato.nova.sdk.R

class ProgressDialogFragment : NovaBaseDialogFragment(layoutId = R.layout.layout_progress_loading_dialog) {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // This runs after super, so it replaces the isCancelable-based settings from the base
        // class.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun launchWindowSetup() {
        super.launchWindowSetup()
        findViewById<TextView>(R.id.tv_content)!!
    }

}
