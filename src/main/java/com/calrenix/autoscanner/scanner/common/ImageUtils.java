/*
 * Reads the rotation a stored picture needs from its EXIF orientation tag, and turns a bitmap by a
 * given angle, so a photo can be brought upright before use.
 */
package com.calrenix.autoscanner.scanner.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * The clockwise rotation, in degrees, that the picture's EXIF orientation asks for; 0 when it
     * has none or can't be read.
     */
    public static int getImageRotation(File imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, missing, mirrored and transposed orientations all map to 0 here.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap getBitmapRotatedByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The result takes the turned size, so a 640×480 bitmap turned 90 comes back 480×640;
        // filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
