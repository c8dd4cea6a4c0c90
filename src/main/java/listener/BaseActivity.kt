/*
 * Provides a base activity that, when given a layout, sets the content view, styles the system
 * bars by the value of getStatusBarMode, and then calls initViews followed by initData. Subclasses
 * share lazily created helpers for a loading dialog, permission requests and a main-thread
 * coroutine scope, plus a CompositeDisposable that collects throttled click subscriptions.
 * onDestroy tears these down: it disposes subscriptions, clears activity-result listeners and
 * cancels the scope before the framework's own destroy. Activity results are forwarded to the
 * result manager after the framework has seen them.
 */
package listener

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.DialogLauncher
import app.resetFontScale
import camera.permission.PermissionRequester
import com.fshows.android.stark.utils.FsLogUtil
import com.gyf.immersionbar.ImmersionBar
import com.renrato.nova.sdk.R
import com.renrato.nova.sdk.constants.annotations.ImmersionBarStyle
import com.renrato.nova.sdk.ui.base.NovaSdkOnActivityResultManager
import com.jakewharton.rxbinding3.view.clicks
import dialog.ProgressDialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.util.concurrent.TimeUnit

/**
 * A null layoutResId makes onCreate return right after super.onCreate, so no view is set, no bars
 * are styled and neither initViews nor initData runs; rootView then stays uninitialised and
 * reading it throws.
 */
open class BaseActivity @JvmOverloads constructor(
    @field:LayoutRes protected val layoutResId: Int? = null
) : AppCompatActivity(), LifecycleListener, View.OnClickListener {

    protected val loadingDialog: ProgressDialogFragment by lazy {
        DialogLauncher.createProgressDialog(this@BaseActivity)
    }
    /**
     * 权限申请客户端
     */
    protected val permissionRequester: PermissionRequester by lazy {
        PermissionRequester.PermissionRequesterBuilder.create(this)
    }

    /**
     * This is built from this activity's lifecycle at construction time; onActivityResult
     * dispatches to it and onDestroy clears its listeners.
     */
    protected val activityResultManager = NovaSdkOnActivityResultManager(lifecycle)

    protected val keyboardEnabled: Boolean = true

    protected val mainScope: CoroutineScope by lazy { MainScope() }

    protected open fun getStatusBarMode(): Int {
        return ImmersionBarStyle.Light
    }

    protected open fun initViews() {}

    protected open fun initData() {}

    protected lateinit var rootView: View

    /**
     * Final, so every subclass gets the context wrapped by resetFontScale before the framework
     * stores it.
     */
    final override fun attachBaseContext(newBase: Context?) {
        val contextWrapper = ContextWrapper(newBase).resetFontScale()
        super.attachBaseContext(contextWrapper)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        FsLogUtil.debug("NovaSdkBaseActivity", "onCreate: " + javaClass)
        super.onCreate(savedInstanceState)
        val layoutResId = layoutResId ?: return
        setContentView(layoutResId)
        // This is the framework's content container, the parent of the inflated layout, not the
        // layout's own root view.
        rootView = findViewById(android.R.id.content)
        findViewById<View?>(R.id.cl_loading_view) // 可以为空
        val immersionBar = ImmersionBar.with(this)
        // Light gives white bars, Dark black bars, FullScreenTransparent transparent bars; any other
        // value only applies the keyboard settings below.
        when (getStatusBarMode()) {
            ImmersionBarStyle.Light -> {
                immersionBar.fitsSystemWindows(true)
                    .autoStatusBarDarkModeEnable(true)
                    .autoNavigationBarDarkModeEnable(true)
                    .statusBarColor(R.color.primary_color_white)
                    .navigationBarColor(R.color.primary_color_white)
            }

            ImmersionBarStyle.Dark -> {
                immersionBar.fitsSystemWindows(true)
                    .autoStatusBarDarkModeEnable(true)
                    .autoNavigationBarDarkModeEnable(true)
                    .statusBarColor(R.color.black)
                    .navigationBarColor(R.color.black)
            }

            ImmersionBarStyle.FullScreenTransparent -> {
                immersionBar.transparentStatusBar()
                    .transparentNavigationBar()
            }
        }

        if (keyboardEnabled) {
            immersionBar.keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        // Called once, after the style and keyboard settings above, so they are applied together.
        immersionBar.init()
        // initViews runs before initData, so data setup can rely on views that are already bound.
        initViews()
        initData()

    }

    /**
     * Final so the loading dialog shown here and dismissed in onHideLoading stay paired.
     */
    final override fun onShowLoading() {
        // 开启dialog
        loadingDialog.showFragment(this, null)
    }

    final override fun onHideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        FsLogUtil.debug("onDestroy $this")
        // Subscriptions are disposed and listeners cleared before super.onDestroy, so no click or
        // result callback reaches a destroyed activity through them.
        disposables.dispose()
        activityResultManager.clearListeners()
        mainScope.cancel()
        super.onDestroy()
    }

    protected val disposables = CompositeDisposable()

    /**
     * This is an extension, so any subscription can be chained into disposables and released in
     * onDestroy.
     */
    protected fun Disposable.addDisposable() {
        disposables.add(this)
    }

    @CallSuper
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultManager.dispatchActivityResult(this, requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Only forwards to throttleClick, with the arguments in the opposite order.
     */
    protected fun bindClick(clickListener: View.OnClickListener, view: View?) {
        throttleClick(view, clickListener)
    }

    protected fun applyStatusBarHeight(statusBar: View?) {
        statusBar?.let {
            val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
            // The cast requires MarginLayoutParams, so the view's parent must supply that type or
            // this throws; a null view does nothing.
            val params = statusBar.layoutParams as ViewGroup.MarginLayoutParams
            params.height = statusBarHeight
            statusBar.layoutParams = params
        }
    }

    protected fun throttleClick(view: View?, listener: View.OnClickListener) {
        view?.also {
            // throttleFirst passes the first click and drops any others within one second of it,
            // so taps at 0 ms, 400 ms and 1200 ms reach the listener at 0 and 1200 ms.
            view.clicks()
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(ViewClickLambda(listener, view)).addDisposable()
        }
    }
}
