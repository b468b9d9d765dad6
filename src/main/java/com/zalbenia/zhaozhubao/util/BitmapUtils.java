/*
 * decodeFileScaled reads only the image's bounds and derives a power-of-two sample size from them.
 * It then hands that size to decodeFileSampled, which does the single full decode.
 */
package com.zalbenia.zhaozhubao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at reduced size so large photos do not exhaust memory.
 */
public class BitmapUtils {

    /**
     * Decodes with the given sample size: 2 keeps every second pixel in each direction. Returns
     * null when the file cannot be decoded.
     */
    public static Bitmap decodeFileSampled(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Picks the largest power-of-two sample size that still leaves the image at least
     * width x height, e.g. a 1600x1200 file asked for 200x200 is decoded at 1/4, 400x300.
     */
    public static Bitmap decodeFileScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns no bitmap but fills in outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubling stops before either side would fall below the request. A file already smaller
        // than the request keeps sample size 1: for example, 300x300 asked for 200x200 stays at 1
        // because 150 is less than 200.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return decodeFileSampled(path, sampleSize);
    }
}
