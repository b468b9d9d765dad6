package com.zalbenia.zhaozhubao.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalbenia.zhaozhubao.adapter.ShareAdapter;
import com.zalbenia.zhaozhubao.util.StringUtils;

/**
 * 分享弹出框. The grid follows ShareAdapter's order: WeChat, WeChat moments, Weibo, QQ, QQ zone,
 * SMS, copy link. There is no share SDK, so the first five hand the URL to the app's share screen
 * (the system chooser when that app is missing), SMS opens a message with the URL and the last
 * item copies it.
 */
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final String[] SHARE_PACKAGES = {"com.tencent.mm", "com.tencent.mm",
            "com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mobileqq"};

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
        grid.setNumColumns(4);
        grid.setAdapter(new ShareAdapter(context));
        grid.setOnItemClickListener(this);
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
        dismiss();
        if (position == 6) {
            StringUtils.copyToClipboard(shareUrl, context);
        } else if (position == 5) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", shareUrl);
            context.startActivity(sms);
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, shareUrl);
            send.setPackage(SHARE_PACKAGES[position]);
            try {
                context.startActivity(send);
            } catch (ActivityNotFoundException e) {
                send.setPackage(null);
                context.startActivity(Intent.createChooser(send, null));
            }
        }
    }
}
