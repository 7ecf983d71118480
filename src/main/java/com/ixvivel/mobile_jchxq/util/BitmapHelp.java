/*
 * Decodes a local image file, shrunk by a power-of-two sample size so that it stays close to 480
 * by 800 pixels.
 */
package com.ixvivel.mobile_jchxq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelp {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按比例缩小读取本地图片，失败返回null
     */
    public static Bitmap getSmallBitmap(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Doubles sample while one more halving would still reach either limit. Example: for
            // 2000x3000 it goes 1, 2, 4; at 4 the next halving gives 250 and 375, so the image
            // decodes at about 500x750.
            int sample = 1;
            while (options.outWidth / (sample * 2) >= MAX_WIDTH
                    || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            // decodeFile returns null for an unreadable file, and the caller gets that null
            // unchanged.
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
