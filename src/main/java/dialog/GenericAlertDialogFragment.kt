/*
 * Shows a generic alert dialog configured by an AlertDialogParams. onCreateDialog builds the
 * Dialog from the theme and cancel settings, and launchWindowSetup fills the title, message, icon
 * and one or two buttons from the same params. Clicks and back presses dismiss the dialog. The
 * params object is shared state: when none was assigned, a default one is created and stored so
 * later steps read the same instance. Window sizing to a centered wrap-content box waits until the
 * fragment is resumed and is repeated when the device rotates to landscape.
 */
package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.SdkUtils
import com.fshows.android.stark.extensions.setVisible
import com.fshows.android.stark.extensions.setVisibleGone
import com.fshows.android.stark.utils.FsLogUtil
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.annotations.StateIconType
import com.renrato.nova.sdk.widget.IconStateView
import com.jakewharton.rxbinding3.view.clicks
import listener.ViewCache
import java.util.concurrent.TimeUnit

open class GenericAlertDialogFragment :
    NovaBaseDialogFragment(R.layout.layout_generic_alert_dialog_v2),
    DialogInterface.OnKeyListener {

    /**
     * Must be assigned before onCreateDialog to take effect; otherwise a default instance replaces
     * it there.
     */
    var params: AlertDialogParams? = null

    /**
     * Built on the first getViewHolder() call from mRootView as it is at that moment; later calls
     * reuse the same holder.
     */
    private val viewHolderLazy = lazy { DialogViewHolder(mRootView) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is not returned; a new Dialog using params.theme is returned instead.
        super.onCreateDialog(savedInstanceState)
        FsLogUtil.debug("onCreateDialog: ${this::class.java.canonicalName}")
        // Storing the default keeps params non-null for launchWindowSetup, onKey and onClick.
        val params = this.params ?: AlertDialogParams.create(requireContext())
        this.params = params
        val dialog = Dialog(requireContext(), params.theme)
        dialog.setCancelable(params.cancelable)
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside)
        // Sends back presses to onKey, which decides dismissal from params.cancelable.
        dialog.setOnKeyListener(this)
        return dialog
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dialog = dialog ?: return
        val window: Window = dialog.window ?: return
        // Only landscape reapplies the sizing; other orientations keep the current window
        // attributes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
    }

    override fun launchWindowSetup() {
        super.launchWindowSetup()
        val holder = getViewHolder()
        params?.let {
            // A null or empty title falls back to the common default title string.
            holder.titleView.text =
                if (it.title.isNullOrEmpty()) SdkUtils.getString(R.string.common_dialog_title) else it.title
            holder.titleView.visibility = View.VISIBLE
        }

        // throttleFirst passes the first click and drops further clicks on that button for one
        // second, so a double tap calls onClick once.
        arrayOf(holder.confirmButton, holder.cancelButton).forEach { button ->
            button.clicks()
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    onClick(button)
                }
                .addDisposable()
        }

        params?.let {
            holder.contentView.text = it.message
            holder.contentView.gravity = it.gravity

            holder.iconStateView.setIconState(it.flags, false)

            // With no icon, the title loses its top margin and the message gets a dip_32 top
            // margin instead.
            if (it.flags == StateIconType.StateNull) {
                // 无图标状态
                (holder.titleView.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.topMargin = 0
                    holder.titleView.layoutParams = it
                }

                (holder.contentView.layoutParams as ViewGroup.MarginLayoutParams).let {
                    it.topMargin = resources.getDimensionPixelOffset(R.dimen.dip_32)
                    holder.contentView.layoutParams = it
                }
            }

            val confirmText = it.confirmText
            val cancelText = it.cancelText
            // 没有设置按钮文案, 使用默认的按钮文案
            if (confirmText.isNullOrEmpty() && cancelText.isNullOrEmpty()) {
                holder.cancelButton.apply {
                    setVisible(true)
                    background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.selector_common_dialog_bl_button)
                    text = SdkUtils.getString(R.string.common_dialog_cancel)
                }

                holder.confirmButton.apply {
                    setVisible(true)
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_common_dialog_br_button)
                    text = SdkUtils.getString(R.string.common_dialog_confirm)
                }
                holder.buttonLine.setVisible(true)
            } else if (!cancelText.isNullOrEmpty() && !confirmText.isNullOrEmpty()) {
                holder.cancelButton.apply {
                    setVisible(true)
                    background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.selector_common_dialog_bl_button)
                    text = cancelText
                }

                holder.confirmButton.apply {
                    setVisible(true)
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_common_dialog_br_button)
                    text = confirmText
                }
                holder.buttonLine.setVisible(true)
            } else {
                // Example: confirmText "OK" with cancelText null hides the cancel button and shows
                // confirm with "OK"; with the texts swapped, the confirm button is hidden instead.
                val actionButton = if (confirmText.isNullOrEmpty()) {
                    holder.confirmButton.setVisibleGone(true)
                    holder.cancelButton.apply {
                        setVisible(true)
                        text = cancelText
                    }
                } else {
                    holder.cancelButton.setVisibleGone(true)
                    holder.confirmButton.apply {
                        setVisible(true)
                        text = confirmText
                    }
                }
                // The lone button gets the single-button background, and the divider between
                // buttons is hidden.
                actionButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_common_dialog_button)
                holder.buttonLine.setVisibleGone(true)
            }
        }

        onReady()

        // Runs once the lifecycle reaches RESUMED, then centers the window on a transparent
        // background at wrap-content size.
        lifecycleScope.launchWhenResumed {
            sizeDialogWindow(this@GenericAlertDialogFragment)
        }
    }

    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed: it dismisses only when cancelable and otherwise does nothing.
        // Other keys return false so the dialog handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            params?.let {
                if (it.cancelable) {
                    dismissSafely()
                }
            }
            return true
        }
        return false
    }

    override fun onClick(view: View?) {
        // Dismissal is requested first, and then the listener receives the clicked button and this
        // fragment's tag.
        dismissSafely()
        params?.onClickListener?.onViewEvent(view, this.tag)
    }

    fun getViewHolder() = viewHolderLazy.value

    private fun sizeDialogWindow(fragment: GenericAlertDialogFragment) {
        val dialog = fragment.dialog
        dialog?.window?.let { window: Window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
    }

    /**
     * Looks up the dialog's views once from the inflated root; init blocks and property
     * initializers run in declaration order.
     */
    class DialogViewHolder(rootView: View) : ViewCache(rootView) {
        // looked up but not kept
        init {
            getView<LinearLayoutCompat>(R.id.cl_dialog)
        }

        val contentView: TextView = getView(R.id.tv_dialog_content)

        val titleView: TextView = getView(R.id.tv_title)

        val confirmButton: Button = getView(R.id.btn_confirm)

        val cancelButton: Button = getView(R.id.btn_cancel)

        // looked up but not kept
        init {
            getView<TextView>(R.id.tv_dialog_content_l2)
        }

        val buttonLine: View = getView(R.id.di_button_line)

        /**
         * Receives params.flags through setIconState in launchWindowSetup.
         */
        val iconStateView : IconStateView = getView(R.id.iv_state_icon)
    }
}
