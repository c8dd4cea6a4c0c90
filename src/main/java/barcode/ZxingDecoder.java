/*
 * Decodes barcodes from camera frames for the scan analyzer. The constructor limits the shared
 * reader to QR, Code 128 and EAN-13. The decode method turns a frame's luminance into a binary
 * bitmap and returns the decoded text, or null when nothing is found.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import camera.scan.ImageReaderAnalyzer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ZxingDecoder extends ImageReaderAnalyzer {
    @NotNull
    public final MultiFormatReader reader = new MultiFormatReader();

    public ZxingDecoder() {
        super();
        // With this hint set, the reader tries only the readers for these three formats on each
        // frame rather than every supported one.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13);
        this.reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, formats));
    }

    @Nullable
    @Override
    public final String decode(@Nullable byte[] yuvData, int width, int height) {
        // The crop is the whole frame (offset 0,0, full width and height) and is not mirrored;
        // only the first width times height bytes, the Y plane, are read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuvData, width, height, 0, 0, width, height, false);
        HybridBinarizer hybridBinarizer = new HybridBinarizer(source);
        BinaryBitmap binaryBitmap = new BinaryBitmap(hybridBinarizer);
        // decodeWithState keeps the hints set in the constructor. When nothing is found it throws
        // NotFoundException, which gives null here.
        Result result;
        try {
            result = this.reader.decodeWithState(binaryBitmap);
        } catch (NotFoundException e) {
            return null;
        }
        return result == null ? null : result.getText();
    }
}
