package com.zalbenia.zhaozhubao.constants;

import android.os.Environment;

/**
 * App-wide sizes and the folders on external storage. Every folder path ends in '/', so a file
 * name can be appended directly.
 */
public class AppConstants {

    /**
     * Rows asked for per page by the paged lists.
     */
    public static final int DEFAULT_COUNT = 20;

    /**
     * The screen width, in dip, that the hand-sized layouts are designed for.
     */
    public static final float DESIGN_WIDTH = 360.0F;

    /**
     * Height in dip of the title bar, also used for one row of the filter options.
     */
    public static final float TITLE_BAR_HEIGHT = 45.0F;

    /**
     * The app's own folder. Clearing the cache deletes it with all the folders below.
     */
    public static final String DATA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhaozhubao/";
    /**
     * Photos taken, cropped and compressed for upload.
     */
    public static final String CAMERA_DIR = DATA_DIR + "camera/";
    /**
     * Downloaded APKs.
     */
    public static final String FILES_DIR = DATA_DIR + "files/";
    /**
     * Downloaded certificate PDFs.
     */
    public static final String PDF_DIR = DATA_DIR + "pdf/";
}
