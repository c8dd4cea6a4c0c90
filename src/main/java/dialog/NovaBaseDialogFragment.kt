/*
 * A DialogFragment base that inflates an optional layout, adds itself through an activity's
 * fragment manager and ties cleanup to its lifecycle. After showFragment commits, onCreate applies
 * the no-title style, onCreateDialog sets cancel behaviour, and onCreateView inflates layoutId
 * into mRootView. onViewCreated then defers setupWindow until the fragment is started, and that
 * call sizes the window. RxJava subscriptions gathered in disposables are cleared when the view is
 * destroyed, and the coroutine MainScope is cancelled in onDestroy.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.fshows.android.stark.utils.FsLogUtil
import com.renrato.nova.sdk.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import listener.LifecycleListener

open class NovaBaseDialogFragment(
    @LayoutRes val layoutId: Int? = null
): DialogFragment(), LifecycleListener, View.OnClickListener {

    companion object {
        @JvmField
        var instanceCount = 0
    }

    val disposables = CompositeDisposable()

    /**
     * Created on first access; the cancel in onDestroy also counts as an access, so it creates the
     * scope if nothing else used it.
     */
    private val mainScope: CoroutineScope by lazy {
        MainScope()
    }

    /**
     * Assigned only in onCreateView, and only when layoutId is non-null.
     */
    lateinit var mRootView: View

    fun showFragment(context: Context, tag: String?) {
        if (context !is FragmentActivity) return
        // Adding a fragment that is already added makes the transaction throw, so a second call is
        // ignored.
        if (this.isAdded || this.isVisible) return
        runCatching {
            val fragmentManager = context.supportFragmentManager
            // With no tag given, ProgressDialogFragment gets
            // "FRAGMENT_TAG_dialog.ProgressDialogFragment".
            val fragmentTag = tag ?: "FRAGMENT_TAG_${this::class.java.canonicalName}"
            fragmentManager.let {
                // commitAllowingStateLoss lets this commit after the activity saved its state;
                // other exceptions are caught below and only logged.
                it.beginTransaction().remove(this)
                    .add(this, fragmentTag)
                    .show(this)
                    .commitAllowingStateLoss()
            }

        }.exceptionOrNull()?.let { exception ->
            FsLogUtil.error(
                "NovaBaseDialogFragment.showDialogFragment >> 失败，失败原因:$exception"
            )
        }
    }

    fun <T : View> findViewById(id: Int): T? {
        return mRootView.findViewById(id) as? T
    }

    /**
     * These loading hooks are final and empty, so subclasses cannot react to them.
     */
    final override fun onShowLoading() {

    }

    final override fun onHideLoading() {

    }

    fun setupWindow() {
        // Does nothing while no dialog exists; otherwise the window is made transparent, centred,
        // full width and as tall as generic_bottom_dialog_height.
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.CENTER)
            val layoutParams: WindowManager.LayoutParams = window.attributes
            val height: Int = resources.getDimensionPixelSize(R.dimen.generic_bottom_dialog_height)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = height
            window.attributes = layoutParams
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a switch to landscape reapplies the size; a switch to portrait keeps the current
        // attributes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupWindow()
        }
    }

    fun dismissSafely() {
        // Exceptions from dismissing are swallowed without logging.
        if (!this.isAdded || this.isDetached) return
        runCatching {
            this.dismissAllowingStateLoss()
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FsLogUtil.debug(":= NovaBaseDialogFragment", "dialogFragment onCreate => ${this::class.java.name}")
        // The style only takes effect if it is set before onCreateDialog runs, which is why it is
        // set here.
        setStyle(STYLE_NO_TITLE, R.style.AppGenericAlertDialogTheme)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutId?.let {
            // Returns null when no layout is given, leaving mRootView uninitialised; findViewById
            // then throws on access.
            mRootView = inflater.inflate(it, container, false)
            mRootView
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // launchWhenStarted waits for STARTED, and lifecycleScope drops the job if the fragment is
        // destroyed first.
        launchWindowSetup()
    }

    @CallSuper
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back press and outside taps both follow isCancelable; subclasses can change this after
        // calling super.
        dialog.setCancelable(this.isCancelable)
        dialog.setCanceledOnTouchOutside(this.isCancelable)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        return dialog
    }

    fun onReady() {}

    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    final override fun onDetach() {
        super.onDetach()
    }

    final override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }

    @CallSuper
    final override fun onDestroyView() {
        super.onDestroyView()
        // Cleared per view; the container stays usable for the subscriptions of a later view.
        disposables.clear()
    }

    @CallSuper
    open fun launchWindowSetup() {
        lifecycleScope.launchWhenStarted {
            setupWindow()
        }
    }

    override fun onClick(v: View?) {

    }

    /**
     * Available only inside subclasses, and it ties a subscription to the current view's lifetime.
     */
    fun Disposable.addDisposable() {
        disposables.add(this)
    }
}
