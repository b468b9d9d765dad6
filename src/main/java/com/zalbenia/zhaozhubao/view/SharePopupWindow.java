/*
 * Builds a bottom sheet in code: a four-column grid of share targets above a cancel button. A grid
 * tap dismisses the sheet first, then either copies shareUrl or passes it to ShareService for the
 * platform at that position.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareService;
import com.zalbenia.zhaozhubao.adapter.ShareAdapter;
import com.zalbenia.zhaozhubao.util.StringUtils;

/**
 * 分享弹出框. The grid follows ShareAdapter's order: WeChat, WeChat moments, Weibo, QQ, QQ zone,
 * SMS, copy link. The first six share the URL through the share service; the last item copies it.
 */
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    private String shareUrl;

    public SharePopupWindow(Context context, String shareUrl) {
        super(context);
        this.context = context;
        this.shareUrl = shareUrl;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        GridView grid = new MeasureGridView(context);
        // Four columns put the seven items in two rows: four, then three.
        grid.setNumColumns(4);
        grid.setAdapter(new ShareAdapter(context));
        grid.setOnItemClickListener(this);
        // -1, -2 means full width and the height of the content.
        root.addView(grid, new LinearLayout.LayoutParams(-1, -2));
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelButton, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before acting, so the popup is gone whatever the share does next.
        dismiss();
        // Position 6 is the seventh cell. Positions 0 to 5 index Platform.values(), so that enum's
        // order must match the adapter's.
        if (position == 6) {
            StringUtils.copyToClipboard(shareUrl, context);
        } else {
            ShareService.share(context, ShareService.Platform.values()[position], shareUrl);
        }
    }
}
