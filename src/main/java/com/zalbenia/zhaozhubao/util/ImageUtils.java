/*
 * Decodes an image file, either at full size or reduced through BitmapUtils, and re-encodes the
 * bitmap as JPEG into a byte array.
 */
package com.zalbenia.zhaozhubao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Re-encodes image files as JPEG bytes for upload.
 */
public class ImageUtils {
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 80;

    public static byte[] compressFileToBytes(String path) {
        return compress(BitmapFactory.decodeFile(path));
    }

    /**
     * The image is first decoded at a reduced size of at least width x height.
     */
    public static byte[] compressFileToBytesSized(String path, int width, int height) {
        return compress(BitmapUtils.decodeFileScaled(path, width, height));
    }

    private static byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An unreadable file decodes to a null bitmap, and this compress call then throws a
        // NullPointerException.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }
}
