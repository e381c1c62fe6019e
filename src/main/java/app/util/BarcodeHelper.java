/*
 * Turns an image file or bitmap into the text of a barcode found in it, using ZXing.
 * scanBarcodeFromPath first calls loadScaledBitmap to read a downsampled bitmap from disk, then
 * passes it to decodeQrCode. decodeQrCode reads every format in the shared static decodeHints map,
 * which is built once when the class loads. A null result at either step means no image or no
 * barcode.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;

/**
 * [解析条形码1]
 */
public final class BarcodeHelper {
    /**
     * Single shared instance; the class holds no per-instance state, so every caller can use this
     * one.
     */
    public final static BarcodeHelper instance = new BarcodeHelper();

    public static Map<DecodeHintType, ? extends Object> decodeHints;

    static {
        // Every format in this list may be matched, so the reader tries all of them rather than QR
        // only.
        ArrayList<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        Pair[] hintPairs = {
                TuplesKt.to(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE),
                TuplesKt.to(DecodeHintType.POSSIBLE_FORMATS, formats),
                TuplesKt.to(DecodeHintType.CHARACTER_SET, "utf-8")
        };
        // Read-only hint map reused for every decode call; both decode passes below share it.
        decodeHints = MapsKt.mapOf(hintPairs);
    }

    /**
     * Returns null when decoding fails with an exception, and may also return null for a file the
     * platform cannot decode.
     */
    public final Bitmap loadScaledBitmap(String picturePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into options without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, options);
            // Picks a subsample factor from the height, for example 1000 px gives 1000/400 = 2
            // (half size), while 300 px gives 0, which is clamped to 1 (full size).
            int sampleSize = options.outHeight / 400;
            options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(picturePath, options);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null bitmap yields null; otherwise the result is the decoded text, or null when both
     * decode passes fail.
     */
    public final String decodeQrCode(Bitmap bitmap) {
        RGBLuminanceSource source = null;
        try {
            Integer width = bitmap != null ? bitmap.getWidth() : null;
            Integer height = bitmap != null ? bitmap.getHeight() : null;
            if (width == null || height == null) return null;
            // Copies all pixels as packed ARGB ints, one per pixel in row order, which
            // RGBLuminanceSource expects.
            int[] data = new int[width * height];
            bitmap.getPixels(data, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, data);
            // First pass uses HybridBinarizer; any exception, including no barcode found, falls
            // through to the retry below.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), decodeHints);
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();

            // The retry only runs if the luminance source was built, and reuses it with
            // GlobalHistogramBinarizer, a different thresholding method.
            if (source != null) {
                try {
                    Result result = new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), decodeHints);
                    return result.getText();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return null;
    }

    /** 扫描图片路径 */
    public final String scanBarcodeFromPath(@NotNull String picturePath) {
        // Chains loading and decoding, so a missing or unreadable file ends as null from
        // decodeQrCode.
        return decodeQrCode(loadScaledBitmap(picturePath));
    }
}
