/*
 * Declares one decode contract: raw frame bytes plus width and height in, nullable text out.
 */
package com.renrato.nova.sdk.ui.scan.analyzer

import androidx.annotation.Keep

@Keep
interface IBarCodeDecoder {
    fun decode(data: ByteArray?, width: Int, height: Int): String?
}
