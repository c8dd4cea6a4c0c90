/*
 * Declares an IntDef that limits annotated Int values to 1 for true and 0 for false, checked by
 * lint.
 */
package com.renrato.nova.sdk.constants.annotations

import androidx.annotation.IntDef
import androidx.annotation.Keep

/**
 * 具备业务含义的 boolean变量值 注解
 */
@IntDef(
    BoolValue.True,
    BoolValue.False
)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class BoolValue {
    companion object {
        const val True: Int = 1
        const val False: Int = 0
    }
}
