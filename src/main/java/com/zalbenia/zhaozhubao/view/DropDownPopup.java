/*
 * A PopupWindow that spans the screen width, sizes itself to its content and drops below an anchor
 * view.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 标题下方的下拉框. It shows the caller's own content view, which may be reused by a new popup
 * once the old one is dismissed. A touch outside or the back key dismisses it.
 */
public class DropDownPopup extends PopupWindow {

    public DropDownPopup(Context context, View contentView) {
        super(context);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events such as back. The transparent background lets
        // the content's own look show through.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the content right below the anchor, aligned with its left edge.
     */
    public void showDropDown(View anchor) {
        showAsDropDown(anchor);
    }
}
