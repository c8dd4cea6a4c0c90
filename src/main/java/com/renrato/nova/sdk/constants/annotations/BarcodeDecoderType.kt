/*
 * Declares an IntDef so lint accepts only the two barcode decoder constants, 0 and 2, for Int
 * values marked with this annotation.
 */
package com.renrato.nova.sdk.constants.annotations

import androidx.annotation.IntDef
import androidx.annotation.Keep

@IntDef(
    BarcodeDecoderType.Zxing,
    BarcodeDecoderType.Zbar
)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class BarcodeDecoderType {
    companion object {
        const val Zxing: Int = 0
        const val Zbar: Int = 2
    }
}
