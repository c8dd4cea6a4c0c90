/*
 * Checks three scan rules without a camera: which order channel a scanned text belongs to, how a
 * ticket share link is split and validated, and how a YUV_420_888 frame is packed and decoded. The
 * frame test builds its own Image from byte buffers, so it picks every row and pixel stride the
 * converter meets. It needs TestHost.start() before asking for a decoder.
 */
package com.renrato.nova.sdk

import android.graphics.ImageFormat
import android.media.Image
import barcode.ZxingDecoder
import camera.scan.ImageReaderAnalyzer
import camera.scan.YuvFormatConverter
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.renrato.nova.sdk.constants.enums.OrderChannelType
import com.renrato.nova.sdk.ui.scan.analyzer.IBarCodeDecoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ticket.DouyinTicketParser
import ticket.OrderChannelResolver
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ScanRulesTest {

    private val query = "app_id=tt01&encrypted_data=ENC-A7f3K9q2&out_order_no=OUT20260001"

    @Test
    fun channelIsResolvedFromTheCode() {
        // Expected results: GD followed by digits or by a query is Amap, and the share link with a
        // full query is open loop. A short link with a seven-character segment is closed loop. A
        // four-character segment or an added query is unknown, as are a share link lacking
        // out_order_no and a bare number.
        val cases = mapOf(
            "GD0012345678" to OrderChannelType.Amap,
            "GD?$query" to OrderChannelType.Amap,
            "https://developer.toutiao.com/api/apps/trade/v2/share?$query" to OrderChannelType.DouyinOpenLoop,
            "https://v.douyin.com/AbC12xY/" to OrderChannelType.DouyinClosedLoop,
            "https://v.douyin.com/AbC1/" to OrderChannelType.UnKnown,
            "https://v.douyin.com/AbC12xY/?x=1" to OrderChannelType.UnKnown,
            "https://developer.toutiao.com/api/apps/trade/v2/share?app_id=tt01&encrypted_data=E" to OrderChannelType.UnKnown,
            "123456789012" to OrderChannelType.UnKnown
        )
        // The input is the assertion message, so a failure names its case.
        cases.forEach { (code, type) -> assertEquals(code, type, OrderChannelResolver.resolveChannelType(code)) }
    }

    @Test
    fun ticketLinkIsParsedAndValidated() {
        val ticket = DouyinTicketParser.parseTicketUrl("https://developer.toutiao.com/api/apps/trade/v2/share?$query")
        assertEquals(listOf("tt01", "ENC-A7f3K9q2", "OUT20260001"), listOf(ticket.appId, ticket.encryptedData, ticket.outOrderNo))
        assertTrue(ticket.validate())
        // Either the host or the path is enough, in any case; every payload field is needed.
        assertTrue(DouyinTicketParser.parseTicketUrl("https://DEVELOPER.toutiao.com/x?$query").validate())
        assertTrue(DouyinTicketParser.parseTicketUrl("https://example.com/API/apps/trade/v2/share?$query").validate())
        assertFalse(DouyinTicketParser.parseTicketUrl("https://example.com/x?$query").validate())
        assertFalse(DouyinTicketParser.parseTicketUrl("https://developer.toutiao.com/x?" + query.replace("OUT20260001", "")).validate())
        // A bare host with no scheme or query still parses, then fails validation.
        assertFalse(DouyinTicketParser.parseTicketUrl("developer.toutiao.com").validate())
    }

    private fun frame(w: Int, h: Int, vararg planes: Triple<ByteBuffer, Int, Int>) = object : Image() {
        val planeArray = planes.map { (buffer, rowStride, pixelStride) ->
            object : Plane() {
                override fun getRowStride() = rowStride
                override fun getPixelStride() = pixelStride
                override fun getBuffer() = buffer
            }
        }.toTypedArray<Plane>()

        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes() = planeArray
        override fun close() {}
    }

    @Test
    fun yuvFrameIsConvertedAndItsQrCodeDecoded() {
        // The host's init comes first: SdkConfigHolder keeps the config it sees first.
        TestHost.start()
        // Even sides keep the chroma planes at 60 by 50, and the packed frame is 120*100*3/2 =
        // 18000 bytes, the size the host decoder reports at the end.
        val (w, h) = 120 to 100
        val qr = QRCodeWriter().encode("https://v.douyin.com/AbC12xY/", BarcodeFormat.QR_CODE, w, h)
        // Byte it is column it % w of row it / w. A set module gives 0 and an unset one gives -1
        // (0xFF), so the code is dark on light.
        val y = ByteArray(w * h) { if (qr[it % w, it / w]) 0 else -1 }
        val (cw, ch) = w / 2 to h / 2
        // The two chroma patterns differ and vary (i = 1 gives U 1 and V 10), so a swapped or
        // shifted plane changes the result.
        val u = ByteArray(cw * ch) { it.toByte() }
        val v = ByteArray(cw * ch) { (it * 7 + 3).toByte() }
        // Y then V then U: the converter swaps the chroma planes.
        val expected = y + v + u

        val packed = ByteArray(w * h * 3 / 2)
        assertTrue(YuvFormatConverter.convertYuv420(
            frame(w, h, Triple(ByteBuffer.wrap(y), w, 1), Triple(ByteBuffer.wrap(u), cw, 1), Triple(ByteBuffer.wrap(v), cw, 1)),
            packed
        ))
        assertArrayEquals(expected, packed)

        // Padded luma rows, and interleaved chroma (U and V buffers one byte apart) with padded rows.
        val yStride = w + 8
        // The last row has no padding, so the buffer is 128*99+120 bytes. Byte p is y of row p /
        // 128, column p % 128 when that column is below 120 (p = 130 gives y[122]), and 9
        // otherwise.
        val paddedY = ByteArray(yStride * (h - 1) + w) { if (it % yStride < w) y[it / yStride * w + it % yStride] else 9 }
        val uvStride = w + 4
        val uv = ByteArray(uvStride * ch) { 9 }
        // Sample i goes to row i / cw, with U at byte 2*(i % cw) and V right after it; i = 61 puts
        // them at 126 and 127.
        for (i in 0 until cw * ch) {
            uv[i / cw * uvStride + i % cw * 2] = u[i]
            uv[i / cw * uvStride + i % cw * 2 + 1] = v[i]
        }
        val strided = ByteArray(w * h * 3 / 2)
        // Each chroma view holds 6200 - 5 = 6195 bytes and is sliced so index 0 is its first
        // sample. U spans bytes 0 to 6194 and V spans 1 to 6195, so both end on their last sample
        // with no trailing padding.
        assertTrue(YuvFormatConverter.convertYuv420(
            frame(
                w, h, Triple(ByteBuffer.wrap(paddedY), yStride, 1),
                Triple(ByteBuffer.wrap(uv, 0, uv.size - 5).slice(), uvStride, 2),
                Triple(ByteBuffer.wrap(uv, 1, uv.size - 5).slice(), uvStride, 2)
            ),
            strided
        ))
        assertArrayEquals(expected, strided)

        val decoder = ImageReaderAnalyzer.DecoderProvider.getDecoder()
        assertTrue(decoder is ZxingDecoder)
        assertEquals("https://v.douyin.com/AbC12xY/", decoder.decode(strided, w, h))

        // A host decoder is wrapped and given the converted frame.
        TestHost.config.barcodeOrQrDecoder = androidx.core.util.Supplier {
            object : IBarCodeDecoder {
                override fun decode(data: ByteArray?, width: Int, height: Int) = "${data?.size} ${width}x$height"
            }
        }
        try {
            // 18000 and 120x100 show the wrapper passes the packed array and the frame size on
            // unchanged.
            assertEquals("18000 120x100", ImageReaderAnalyzer.DecoderProvider.getDecoder().decode(strided, w, h))
        } finally {
            // The one config object serves the whole run, so this decoder must not outlive the
            // test.
            TestHost.config.barcodeOrQrDecoder = null
        }
    }
}
