/*
 * Turns the newest ImageReader frame into a packed YUV byte array and hands it to a barcode
 * decoder, returning the text or null. Frames that are not YUV_420_888, fail conversion or throw
 * during decoding all yield null, and use closes the image in each case. DecoderProvider wraps the
 * configured decoder, or a ZxingDecoder when none is set, so callers always get this type.
 */
package camera.scan

import android.graphics.ImageFormat
import android.media.ImageReader
import app.SdkUtils
import barcode.ZxingDecoder
import com.fshows.android.stark.utils.FsLogUtil
import com.renrato.nova.sdk.ui.scan.analyzer.IBarCodeDecoder
import merchant.SdkConfigHolder

/**
 * 为了使用通用化的 BarCodeDecoder，处理 byte[] 的接口
 */
internal abstract class ImageReaderAnalyzer : IBarCodeDecoder {
    fun decodeLatestImage(imageReader: ImageReader) :String? {
        // acquireLatestImage returns null when no new frame is available.
        val image = imageReader.acquireLatestImage() ?: return null
        return image.use { img ->
            val w = img.width
            val h = img.height
            if (SdkUtils.isDebuggable() && !sizeLogged) {
                FsLogUtil.debug(TAG, "width:$w, height:$h")
                sizeLogged = true
            }
            if (imageReader.imageFormat != ImageFormat.YUV_420_888) {
                FsLogUtil.error(TAG, "expect YUV_420_888, now = ${imageReader.imageFormat}")
                return null
            }
            // Full-size luma plus two quarter-size chroma blocks: 640x480 gives 307,200 + 153,600
            // = 460,800 bytes.
            val bytes = ByteArray(w * h * 3 / 2)
            if (!YuvFormatConverter.convertYuv420(img, bytes)) {
                return null
            }
            return runCatching { decode(bytes, w, h) }.getOrNull()
        }
    }

    object DecoderProvider {
        fun getDecoder(): ImageReaderAnalyzer {
            val delegate = SdkConfigHolder.getSdkConfig().barcodeOrQrDecoder?.get()
                ?: ZxingDecoder()
            // Decoders of another type are wrapped so only their decode call is delegated.
            return if (delegate is ImageReaderAnalyzer) {
                delegate
            } else {
                object : ImageReaderAnalyzer() {
                    override fun decode(bytes: ByteArray?, w: Int, h: Int): String? = delegate.decode(bytes,w,h)
                }
            }
        }
    }

    companion object {
        private const val TAG = ":= ImageReaderAnalyzer"

        /**
         * Shared across all instances, so the frame size is logged once per process in debug
         * builds.
         */
        @Volatile
        private var sizeLogged = false
    }
}
