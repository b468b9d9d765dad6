/*
 * Builds styled text in which one inserted value shows in a chosen colour; colorRed is the one
 * colour constant provided here.
 */
package com.zalbenia.zhaozhubao.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * Colours one value inside a formatted string resource.
 */
public class HtmlColors {
    public static final String colorRed = "#ff0000";

    /**
     * The string resource must hold one %s. The value is wrapped in a font tag of the given
     * colour, put into the resource and the whole text is parsed as HTML.
     */
    public static Spanned formatColoredText(Context context, int resId, String color, String value) {
        // value is inserted as it is, so any '<' or '&' in it is parsed as markup as well.
        String colored = "<font color=\"" + color + "\">" + value + "</font>";
        return Html.fromHtml(context.getString(resId, colored));
    }
}
