/*
 * Turns an image file into Base64 text of a JPEG at quality 80, built from the downsampled bitmap
 * from BitmapHelp.
 */
package com.ixvivel.mobile_jchxq.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 相片转为字符串：压缩成jpg后Base64
     */
    public static String getPhotoString(String path) {
        Bitmap bitmap = BitmapHelp.getSmallBitmap(path);
        if (bitmap == null) {
            // An unreadable image yields an empty string, not null.
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The JPEG bytes are already in out, so the bitmap is freed before encoding.
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
