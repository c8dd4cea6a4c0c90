/*
 * Declares an IntDef of three status bar styles (light, dark and full-screen transparent),
 * numbered 0 to 2, which lint enforces on annotated Int values.
 */
package com.renrato.nova.sdk.constants.annotations

import androidx.annotation.IntDef
import androidx.annotation.Keep

/**
 * 沉浸式状态栏风格
 */
@IntDef(
    ImmersionBarStyle.Light,
    ImmersionBarStyle.Dark,
    ImmersionBarStyle.FullScreenTransparent
)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class ImmersionBarStyle {
    companion object {
        const val Light: Int = 0
        const val Dark: Int = 1
        const val FullScreenTransparent: Int = 2
    }
}
