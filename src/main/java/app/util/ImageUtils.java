/*
 * Shrinks a picked image: compressImage reads a content Uri twice, once for its EXIF orientation
 * and once into a byte array. It decodes only the bounds to choose target sides and a subsampling
 * factor, then decodes and applies a quarter turn when tagged. It scales to the exact target sides
 * and writes a JPEG at quality 100 to savePath. It returns that bitmap, or null when a stream
 * cannot be opened or any step throws.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类
 */
public final class ImageUtils {
    public static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() { }

    /**
     * Raises the factor by one while both halved sides still exceed the request. A 4000×3000
     * source with a 1280×960 request has halves 2000×1500: factor 1 passes, factor 2 gives
     * 1000×750 and stops, so 2. A source within either limit gets 1.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Increase inSampleSize until half the height or half the width
            // no longer exceeds the requested size.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }


    public final Bitmap compressImage(@NotNull Context pContext, @NotNull Uri pUri, @NotNull String savePath, int imageMaxWidth) {
        Bitmap src;
        Bitmap dst;
        InputStream inputStream = null;

        try {
            int maxWidth = imageMaxWidth;
            int maxHeight = imageMaxWidth;

            // A second stream is opened for ExifInterface, which consumes what it reads; this one
            // is closed in the finally block.
            inputStream = pContext.getContentResolver().openInputStream(pUri);
            if (inputStream == null) {
                return null;
            }

            InputStream exifStream = pContext.getContentResolver().openInputStream(pUri);
            if (exifStream == null) {
                return null;
            }
            int degrees = readExifDegrees(exifStream);
            exifStream.close();

            byte data[] = readStreamBytes(inputStream);
            //确定图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int height = options.outHeight;
            int width = options.outWidth;

            // Targets are for the turned image. With limit 1280, an untagged 4000×3000 source
            // becomes 1280×960, and the same source tagged 90 degrees becomes 1280×1706. An
            // untagged 3000×4000 source becomes 960×1280. calculateInSampleSize gets the sides in
            // stored orientation.
            if (height > maxHeight || width > maxWidth) {
                if (width > height) {
                    if (isSideways(degrees)) {
                        height = (int) (maxWidth * 1.0 / height * width);
                        options.inSampleSize = calculateInSampleSize(options, height, maxWidth);
                    } else {
                        height = (int) (maxWidth * 1.0 / width * height);
                        options.inSampleSize = calculateInSampleSize(options, maxWidth, height);
                    }
                    width = maxWidth;
                } else {
                    if (isSideways(degrees)) {
                        width = (int) (maxWidth * 1.0 * height / width);
                        options.inSampleSize = calculateInSampleSize(options, maxWidth, width);
                    } else {
                        width = (int) (maxWidth * 1.0 * width / height);
                        options.inSampleSize = calculateInSampleSize(options, width, maxWidth);
                    }
                    height = maxWidth;
                }
            } else if (isSideways(degrees)) {
                // Unscaled, the rotated image keeps the original sides swapped.
                width = options.outHeight;
                // An image within the limit that still needs a quarter turn keeps its size with
                // the sides swapped.
                height = options.outWidth;
            }

            options.inJustDecodeBounds = false;
            src = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // The turned copy from createBitmap has sides matching the swapped targets, which
            // scaleBitmap relies on.
            if(isSideways(degrees)) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            }

            // Subsampling only approximates the targets, so this scale sets the exact sides; the
            // returned bitmap is the saved one.
            dst = scaleBitmap(src, width, height);
            saveBitmap(dst, savePath, 100);
            return dst;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public final int exifToDegrees(ExifInterface exif) {
        // A missing tag defaults to normal; any value other than the three rotation tags, mirrored
        // ones included, gives 0.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            degrees = 0;
        }

        return degrees;
    }

    public final int readExifDegrees(InputStream exifStream) {
        // A stream ExifInterface cannot read gives 0, so no turn is applied.
        int rotationDegrees = 0;
        try {
            ExifInterface exif = new ExifInterface(exifStream);
            rotationDegrees = exifToDegrees(exif);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotationDegrees;
    }

    public final boolean isSideways(int rotationDegrees) {
        return rotationDegrees == 90 || rotationDegrees == 270;
    }

    public final byte[] readStreamBytes(InputStream inputStream) throws IOException {
        // Buffers the whole stream in 4 KB chunks until read returns -1; closing is left to the
        // caller.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = inputStream.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    public final Bitmap scaleBitmap(Bitmap src, int width, int height) {
        // Filtering is off, so scaling samples nearest pixels. Recycling is skipped when the
        // source itself comes back, so the returned bitmap stays usable.
        Bitmap dst = Bitmap.createScaledBitmap(src, width, height, false);
        if (src != dst) {
            src.recycle();
        }

        return dst;
    }

    public final void saveBitmap(Bitmap dst, String savePath, int quality) throws IOException {
        File saveFile = new File(savePath);
        // An existing file is deleted first; try-with-resources closes the stream on both paths,
        // and a false result from compress becomes an IOException.
        if (saveFile.exists()) {
            saveFile.delete();
        }

        // A failed write reaches compressImage, which then returns null.
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            if(dst.compress(Bitmap.CompressFormat.JPEG, quality, out))
            {
                out.flush();
            } else {
                throw new IOException("JPEG compression failed");
            }
        }
    }
}
