/*
 * Holds the SDK's shared state and runs its one-time setup. init stores the application context,
 * records the screen size, keeps the config, then starts the foundation, toast, image-loading and
 * scheme libraries. Until init stores a config, sdkConfig hands back a new default NovaSdkConfig
 * on every read.
 */
package com.renrato.nova.sdk

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.facebook.drawee.backends.pipeline.Fresco
import com.fshows.android.stark.FsFoundationInitializer
import com.fshows.android.stark.scheme.SchemeDispatcher
import com.hjq.toast.Toaster
import coupon.CouponVerifyAction

@Keep
object NovaSdkInitializer {

    /**
     * 应用上下文
     */
    internal lateinit var applicationContext: Context

    /**
     * 屏幕宽度
     */
    var screenWidth = 0

    /**
     * 屏幕高度
     */
    var screenHeight = 0

    /**
     * sdk配置
     */
    private var novaSdkConfig: NovaSdkConfig? = null

    /**
     * 获取sdk配置
     */
    val sdkConfig: NovaSdkConfig
        get() = novaSdkConfig ?: NovaSdkConfig()

    /**
     * 初始化Nova Sdk
     *
     * @param context 上下文对象，不能为null
     * @param config sdk配置
     */
    @JvmOverloads
    @JvmStatic
    fun init(context: Context, config: NovaSdkConfig? = null) {
        // Must come first: initScreen reads applicationContext, and a lateinit property throws if
        // it is read before being set.
        applicationContext = context.applicationContext

        initScreen()

        // With a null config this stores a default instance, so every later sdkConfig read shares
        // that one object.
        novaSdkConfig = config ?: sdkConfig

        // sdk基础库初始化
        FsFoundationInitializer.init(context, true)

        // 初始化toast库
        Toaster.init(context.applicationContext as Application)

        // 初始化图片加载库
        Fresco.initialize(context)

        // 初始化Scheme调用库
        initScheme()
    }

    /**
     * Registers CouponVerifyAction on the shared dispatcher, so schemes passed to
     * NovaSdkPortal.handleScheme can reach it.
     */
    private fun initScheme() {
        SchemeDispatcher.getInstance().apply {
            registerAction(CouponVerifyAction())
        }
    }

    /**
     * Sizes are read once, in pixels, from the application context's display metrics.
     */
    private fun initScreen() {
        val displayMetrics = applicationContext.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }
}
