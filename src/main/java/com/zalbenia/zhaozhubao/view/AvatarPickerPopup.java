/*
 * A bottom sheet built entirely in code: a vertical white LinearLayout of three full-width
 * buttons, set as the content of a full-width PopupWindow. The camera and album buttons are kept
 * in fields so setPickListener can attach one listener to both, and that listener tells them apart
 * by view id. The cancel button dismisses the popup on its own. Call setPickListener before
 * showAtBottom, because until then the two choices do nothing when tapped.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalbenia.zhaozhubao.R;

/**
 * 选择头像/证件图片的底部弹出框：拍照、从相册选择、取消。
 * The two choice buttons carry the ids R.id.popup_camera and R.id.popup_album and report to the
 * listener given in setPickListener; the listener opens the camera or album and dismisses the popup.
 * Cancel only dismisses.
 */
public class AvatarPickerPopup extends PopupWindow {

    private Button cameraButton;
    private Button albumButton;

    public AvatarPickerPopup(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        cameraButton = addButton(context, root, R.id.popup_camera, "拍照");
        albumButton = addButton(context, root, R.id.popup_album, "从相册选择");
        Button cancelButton = addButton(context, root, View.NO_ID, "取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so a touch outside or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is transparent, so only the root's white fill is seen.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private Button addButton(Context context, LinearLayout root, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each button spans the width and is as
        // tall as its text.
        root.addView(button, new LinearLayout.LayoutParams(-1, -2));
        return button;
    }

    public void setPickListener(View.OnClickListener listener) {
        cameraButton.setOnClickListener(listener);
        albumButton.setOnClickListener(listener);
    }

    /**
     * Shows the popup at the bottom of the window that holds the given view.
     */
    public void showAtBottom(View parent) {
        // Zero offsets place the popup flush with the bottom edge of that window; parent only
        // identifies which window to use.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
