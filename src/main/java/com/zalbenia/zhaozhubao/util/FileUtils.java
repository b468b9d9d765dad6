package com.zalbenia.zhaozhubao.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File names, folders and image files on external storage.
 */
public class FileUtils {

    /**
     * The part after the last '/', so a URL and the path of the file saved under its name give
     * the same result, e.g. "http://host/a/b.apk" and "/sdcard/x/b.apk" both give "b.apk". A
     * trailing '/' gives "".
     */
    public static String getFileName(String path) {
        // lastIndexOf gives -1 when there is no '/', so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Creates the folder and its parents when missing and returns it.
     */
    public static File createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Total size in bytes of every file below the folder; 0 when it does not exist.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for a missing path or a plain file, and either one counts as 0
        // here.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are summed by recursion, so a folder's own entry adds nothing to the
                // total.
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Deletes the folder with everything in it. Returns whether it is gone afterwards.
     */
    public static boolean deleteDirectory(String path) {
        deleteRecursively(new File(path));
        // Success is read back from the file system rather than from the delete calls, so a path
        // that never existed also gives true.
        return !new File(path).exists();
    }

    private static void deleteRecursively(File file) {
        // Children go first because File.delete removes only empty folders; a plain file has null
        // children and is deleted directly.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the bitmap to path in the given format at full quality.
     */
    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // path needs a folder part, because for a bare file name getParent is null and new
        // File(null) throws.
        createDirectory(new File(path).getParent());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the highest setting, and lossless PNG ignores the quality value.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes the bytes to dir + name, dir ending in '/', and returns that path, or null when the
     * write fails.
     */
    public static String writeBytesToPath(byte[] data, String dir, String name) {
        createDirectory(dir);
        String path = dir + name;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            out.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The file path of a file:// uri; null for any other scheme.
     */
    public static String getPathFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The file path of a media content uri, looked up in the media store; null when it has none.
     */
    public static String getImagePath(Activity activity, Uri uri) {
        String path = null;
        // MediaStore.Images.Media.DATA is the column that holds a file path, and only the first
        // row is read.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
