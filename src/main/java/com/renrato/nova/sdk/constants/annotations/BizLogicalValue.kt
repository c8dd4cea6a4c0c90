/*
 * Declares an IntDef that limits annotated Int values to a business yes of 1 or a no of 2, so 0
 * falls outside the set.
 */
package com.renrato.nova.sdk.constants.annotations

import androidx.annotation.IntDef
import androidx.annotation.Keep

/**
 * 具备业务含义的 boolean变量值 注解
 */
@IntDef(
    BizLogicalValue.BizYesVal,
    BizLogicalValue.BizNoVal
)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class BizLogicalValue {
    companion object {
        const val BizYesVal: Int = 1
        const val BizNoVal: Int = 2
    }
}
