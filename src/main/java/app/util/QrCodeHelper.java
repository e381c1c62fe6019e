/*
 * Builds QR code bitmaps from text with ZXing and can stamp a logo over their centre. createQrCode
 * encodes the content into a bit matrix and paints it black on white. When a logo is given, it
 * passes the result to overlayLogo, which returns a new ARGB copy with the logo scaled to one
 * sixth of the code's width.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * [QrCode 创建帮助类]
 */
public final class QrCodeHelper {
    /**
     * Shared single instance; no state is kept between calls.
     */
    public final static QrCodeHelper instance = new QrCodeHelper();

    /**
     * Returns null when the QR bitmap is missing or empty, returns it unchanged when the logo is
     * missing or empty, and otherwise returns a new composed bitmap.
     */
    public final Bitmap overlayLogo(Bitmap qrCodeBitmap, Bitmap logoBitmap) {
        Bitmap bitmap = null;
        if (qrCodeBitmap == null) return null;
        if (logoBitmap == null) return qrCodeBitmap;

        int qrCodeWidth = qrCodeBitmap.getWidth();
        int qrCodeHeight = qrCodeBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0) return null;
        if (logoWidth == 0 || logoHeight == 0) return qrCodeBitmap;

        // Factor that makes the logo one sixth of the QR width, for example a 600 px code and a
        // 200 px logo give (600/6)/200 = 0.5.
        float scaleSize = (qrCodeWidth * 1.0f / 6) / logoWidth;
        Bitmap canvasBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(qrCodeBitmap, 0.0f, 0.0f, null);
            // Scaling about the centre keeps the centred logo centred: with 600 px, 200 px and
            // 0.5, the logo spans 200 to 400 before scaling and 250 to 350 after, 100 px wide.
            canvas.scale(scaleSize, scaleSize, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(logoBitmap, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
            bitmap = canvasBitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * 创建QR Code
     */
    @Nullable
    public final Bitmap createQrCode(@NotNull String content, int width, int height, Bitmap logo) {
        try {
            if (TextUtils.isEmpty(content)) return null;
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Highest error correction level, so the code can still be read with part of it hidden
            // under the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // No quiet-zone border, so the modules reach the bitmap edges.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer, for example with width 200 the module at x 5, y 2 goes to index
            // 2*200+5 = 405.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            // RGB_565 has no alpha; adding a logo replaces this bitmap with the ARGB_8888 copy
            // from overlayLogo.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only when encoding throws WriterException; empty content returns null earlier.
        return null;
    }
}
