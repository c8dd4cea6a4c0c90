/*
 * Picks the camera JPEG output size whose pixel area is closest to the screen's, falling back to
 * the screen size itself. The screen size starts from SDK-wide values and is replaced by the
 * display's real metrics when the context is an Activity. Every camera's stream configuration is
 * scanned, and any exception along the way is logged and also yields the screen size.
 */
package camera.permission

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.DisplayMetrics
import android.util.Size
import app.SdkUtils
import com.fshows.android.stark.utils.FsLogUtil
import com.renrato.nova.sdk.NovaSdkInitializer

internal object CameraUtil {
    fun getBestCameraSize(context: Context): Size {
        var screenSize: Size = Size(NovaSdkInitializer.screenWidth, NovaSdkInitializer.screenHeight)
        if (context is Activity) {
            val wm = context.windowManager
            val metrics = DisplayMetrics()
            wm.defaultDisplay.getRealMetrics(metrics)
            screenSize = Size(metrics.widthPixels, metrics.heightPixels)
        }

        val result = runCatching {
            // Areas are computed as Long so large sizes cannot overflow Int multiplication.
            val screenArea: Long = screenSize.width.toLong() * screenSize.height
            val cameraManager =
                context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            var bestSize: Size? = null

            for (cameraId in cameraManager.cameraIdList) {
                val map =
                    cameraManager.getCameraCharacteristics(cameraId)[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
                // A camera without a configuration map throws here, and runCatching turns that
                // into the screen-size fallback for the whole call.
                map!!

                val cameraSize = map.getOutputSizes(ImageFormat.JPEG)
                for (size in cameraSize) {
                    val current = bestSize

                    // The first size is always taken; later sizes replace it only when strictly
                    // closer, so ties keep the earlier one. Example: screen 1080x2340 (2,527,200
                    // px) keeps 1920x1080 (diff 453,600) over 4000x3000 (diff 9,472,800).
                    if (current != null) {
                        if (SdkUtils.isDebuggable()) FsLogUtil.error(
                            "NovaSdk-CameraUtil",
                            "DETECTED CAMERA SIZE: ${size.height}x${size.width}"
                        )
                        val currentArea: Long = current.width.toLong() * current.height
                        val bestAreaDiff: Long = Math.abs(currentArea - screenArea)
                        val compareAreaDiff: Long = Math.abs(
                            (size.width.toLong() * size.height) - screenArea
                        )
                        if (compareAreaDiff >= bestAreaDiff) {
                            continue
                        }
                    }
                    bestSize = size
                }
            }

            bestSize
        }
        result.exceptionOrNull()?.let {
            FsLogUtil.error("NovaSdk-CameraUtil", "CameraUtil.getBestCameraSize>> $it")
        }
        // bestSize is still null when no camera reports any JPEG size, which also returns the
        // screen size.
        return result.getOrNull() ?: screenSize
    }
}
