package com.calrenix.autoscanner.scanner.common;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * Crops a camera frame to the scan frame, given in screen pixels and mapped into the frame's
     * pixels by the ratios. Returns null when nothing of the frame is left.
     */
    public static Bitmap generateBitmap(Bitmap bitmap, Rect scanRect, float ratioX, float ratioY) {
        Rect rect = new Rect((int) (scanRect.left * ratioX), (int) (scanRect.top * ratioY),
                (int) (scanRect.right * ratioX), (int) (scanRect.bottom * ratioY));
        return crop(bitmap, rect);
    }

    /**
     * The part of the bitmap inside rect, as a Base64 PNG, or null when there is none.
     */
    public static String generateBitmapArray(Bitmap bitmap, Rect rect) {
        Bitmap crop = crop(bitmap, rect);
        if (crop == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap crop(Bitmap bitmap, Rect rect) {
        if (bitmap == null) {
            return null;
        }
        Rect bounds = new Rect(rect);
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || bounds.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
    }
}
