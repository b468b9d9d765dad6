/*
 * Converts between dip and pixels by multiplying or dividing by the display density. All int
 * variants go through dipToPx, and toPx is the float form.
 */
package com.zalbenia.zhaozhubao.util;

import android.content.Context;

/**
 * dip and pixel conversions with the context's display density. The int forms round to the
 * nearest pixel.
 */
public class DensityUtils {

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dipToPxFloat(Context context, float dip) {
        return dip * density(context);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive values: 10.5 dip at density 1.5 is 15.75 px,
        // plus 0.5 is 16.25, which gives 16.
        return (int) (dipToPxFloat(context, dip) + 0.5F);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float toPx(Context context, float dp) {
        return dipToPxFloat(context, dp);
    }

    public static float pxToDip(Context context, float px) {
        return px / density(context);
    }
}
