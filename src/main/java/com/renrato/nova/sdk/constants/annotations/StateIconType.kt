/*
 * Declares an IntDef of four state icon kinds (none, success, error and warning), numbered 0 to 3;
 * lint flags annotated Int values outside that range.
 */
package com.renrato.nova.sdk.constants.annotations

import androidx.annotation.IntDef
import androidx.annotation.Keep

/**
 * 加载状态标识
 */
@IntDef(
    StateIconType.StateNull,
    StateIconType.StateSuccess,
    StateIconType.StateError,
    StateIconType.StateWarning
)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class StateIconType {
    companion object {
        const val StateNull: Int = 0
        const val StateSuccess: Int = 1
        const val StateError: Int = 2
        const val StateWarning: Int = 3
    }
}
