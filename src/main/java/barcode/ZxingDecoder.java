package barcode;

import com.google.zxing.Result;

import camera.scan.ImageReaderAnalyzer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ZxingDecoder extends ImageReaderAnalyzer {
    @NotNull
    public final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();

    public ZxingDecoder() {
        super();
        // Only QR, Code 128 and EAN-13 are tried, which keeps each decode attempt short.
        java.util.ArrayList<com.google.zxing.BarcodeFormat> formats = kotlin.collections.CollectionsKt.arrayListOf(new com.google.zxing.BarcodeFormat[]{com.google.zxing.BarcodeFormat.QR_CODE, com.google.zxing.BarcodeFormat.CODE_128, com.google.zxing.BarcodeFormat.EAN_13});
        this.reader.setHints(kotlin.collections.MapsKt.mapOf(kotlin.TuplesKt.to(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, formats)));
    }

    @Nullable
    @Override
    public final String decode(@Nullable byte[] yuvData, int width, int height) {
        // Treats the whole frame as the crop area; only the luminance plane is read. Example: for
        // 640x480, the first 307200 bytes are used.
        com.google.zxing.PlanarYUVLuminanceSource source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, width, height, 0, 0, width, height, false);
        com.google.zxing.common.HybridBinarizer hybridBinarizer = new com.google.zxing.common.HybridBinarizer(source);
        com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(hybridBinarizer);
        // decodeWithState keeps the hints set in the constructor. When nothing is found it throws
        // NotFoundException, which gives null here.
        Result it;
        try {
            it = this.reader.decodeWithState(binaryBitmap);
        } catch (com.google.zxing.NotFoundException e) {
            return null;
        }
        return it == null ? null : it.getText();
    }
}
