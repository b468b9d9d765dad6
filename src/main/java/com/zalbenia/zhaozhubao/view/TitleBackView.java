/*
 * A title bar layout that binds its title, back, save and share views once inflation finishes; the
 * views are public so callers can change them. Back taps go to TitleBackClickListener. Share taps
 * build a SharePopupWindow for the current URL of the WebView passed to setShareWebView.
 */
package com.zalbenia.zhaozhubao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class TitleBackView extends RelativeLayout {

    public TextView titleView;
    public ImageView backButton;
    public Button saveButton;
    public ImageView shareButton;
    /**
     * Replaced with a new popup on each share tap.
     */
    public SharePopupWindow shareDialog;
    WebView webView;
    Context context;

    public TitleBackView(Context context) {
        super(context);
        initContext(context);
    }

    public TitleBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up by id, so the inflated layout must contain every one of them.
        titleView = (TextView) findViewById(R.id.view_title);
        backButton = (ImageView) findViewById(R.id.view_back);
        backButton.setOnClickListener(new TitleBackClickListener(this));
        saveButton = (Button) findViewById(R.id.view_save);
        shareButton = (ImageView) findViewById(R.id.view_share);
        // Sharing reads webView when tapped, so setShareWebView must be called before the share button
        // is used.
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    public void setShareWebView(WebView webview) {
        this.webView = webview;
    }

    /**
     * setTitleById and setTitle work only after onFinishInflate has bound titleView.
     */
    public void setTitleById(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
