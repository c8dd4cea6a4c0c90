/*
 * Declares an IntDef in which 0 stands for showing loading and 1 for hiding it, so lint keeps
 * annotated Int values to these two.
 */
package com.renrato.nova.sdk.constants.annotations

import androidx.annotation.IntDef
import androidx.annotation.Keep

/**
 * 加载状态
 */
@IntDef(
    LoadingStatus.ShowLoading,
    LoadingStatus.HideLoading
)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class LoadingStatus {
    companion object {
        const val ShowLoading: Int = 0
        const val HideLoading: Int = 1
    }
}
