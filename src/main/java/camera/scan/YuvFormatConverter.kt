/*
 * Packs the three planes of a YUV_420_888 Image into one array, laid out as a full-size Y block
 * followed by two quarter-size chroma blocks with row and pixel padding stripped. copyPlanes
 * writes the planes in their given order, and convertYuv420 then swaps the two chroma blocks. Any
 * exception while copying is reported as false rather than thrown.
 */
package camera.scan

import android.graphics.ImageFormat
import android.media.Image
import com.fshows.android.stark.utils.FsLogUtil
import java.nio.ByteBuffer

/**
 * ImageFormat.YUV_420_888, YUV 格式转换器
 * 将 Image 中的 plane0, plane1, plane2 还原成最终的 byte[]
 */
internal object YuvFormatConverter {

    private const val TAG = ":= YuvFormatConverter"

    fun convertYuv420(image: Image, data: ByteArray): Boolean {
        val copied = runCatching { copyPlanes(image, data) }
            .getOrDefault(false)

        if (!copied) {
            return false
        }
        // swap v and u.
        val length = data.size / 6
        val temp = ByteArray(length)
        System.arraycopy(data, length * 4, temp, 0, length) // U
        System.arraycopy(data, length * 5, data, length * 4, length) // V
        System.arraycopy(temp, 0, data, length * 5, length) // U
        return true
    }

    /**
     * 按 rowStride 和 pixelStride 将各个 plane 的数据依次拷贝到 data 中，去掉行尾及像素间的填充。
     */
    fun copyPlanes(image: Image, data: ByteArray): Boolean {
        if (image.format != ImageFormat.YUV_420_888) {
            FsLogUtil.error(TAG, "format error, only support ImageFormat.YUV_420_888")
            return false
        }

        val imageWidth = image.width
        val imageHeight = image.height

        val planes: Array<Image.Plane> = image.planes

        var offset = 0
        for (i in planes.indices) {
            val buffer: ByteBuffer = planes[i].buffer ?: return false

            val rowStride = planes[i].rowStride
            val pixelStride: Int = planes[i].pixelStride
            // Chroma planes are subsampled by two in each direction; odd dimensions round down.
            val w: Int = if (i == 0) imageWidth else imageWidth / 2
            val h = if (i == 0) imageHeight else imageHeight / 2

            // Tightly packed planes are copied in one bulk read.
            if (pixelStride == 1 && rowStride == w) {
                // No padding, read all chunk.
                val length: Int = w * h
                buffer.get(data, offset, length)
                offset += length
            } else {
                val rowData = ByteArray(rowStride)

                // Every row except the last is read at full rowStride, because the buffer may end
                // before a full stride after the final row.
                for (row in 0 until h - 1) {
                    // Copy one row of data at a time.
                    buffer.get(rowData, 0, rowStride)
                    var dataIdx = 0
                    // Takes every pixelStride-th byte, so interleaved chroma with stride 2 reads
                    // bytes 0, 2, 4 and so on.
                    for (col in 0..<w) {
                        data[offset++] = rowData[dataIdx]
                        dataIdx += pixelStride
                    }
                }

                // Copy last row.
                val lastRowSize = Math.min(rowStride, buffer.remaining())
                buffer.get(rowData, 0, lastRowSize)

                var dataIdx = 0
                for (col in 0..<w) {
                    data[offset++] = rowData[dataIdx]
                    dataIdx += pixelStride
                }
            }
        }

        return true
    }

}
