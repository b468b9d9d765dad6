/*
 * Fills a LinearLayout container with one full-size placeholder page at a time: no network,
 * loading error, nothing found, empty cart or empty address. Each show method makes the container
 * visible, clears it and inflates its own layout. Every show method except showNoNetwork also
 * stores the given RetryListener in a shared field, which the matching click listener class reads.
 * Because that field is shared, the most recent show call decides which listener later taps reach.
 * clear removes the page and hides the container.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class EmptyStateView {

    /**
     * Must be an Activity for showNoNetwork, showLoadingException and the network settings click,
     * because all three cast it.
     */
    Context context;
    LinearLayout container;
    /**
     * Package-visible so that the click listener classes can read it. Each show method that takes
     * a listener replaces it, and it may be null, in which case taps do nothing.
     */
    RetryListener retryListener;
    private View rootView;

    public EmptyStateView(Context context, LinearLayout container, View rootView) {
        this.context = context;
        this.container = container;
        this.rootView = rootView;
    }

    public void clear() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void showNoNetwork() {
        container.setVisibility(View.VISIBLE);
        // The no-network page stores no retry listener; its button opens the system settings
        // instead.
        View networkView = ((Activity) context).getLayoutInflater().inflate(R.layout.view_no_network, null);
        Button settingBtn = (Button) networkView
                .findViewById(R.id.seting_network);
        settingBtn
                .setOnClickListener(new NetworkSettingsClickListener(this));
        container.removeAllViews();
        // -1 is MATCH_PARENT for both width and height, so the page fills the whole container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);

        container.addView(networkView, params);

    }

    public void showLoadingException(RetryListener listener) {
        container.setVisibility(View.VISIBLE);
        View exceptionView = ((Activity) context).getLayoutInflater()
                .inflate(R.layout.view_loadingexeception, null);

        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        container.addView(exceptionView, params);

        this.retryListener = listener;
        // The whole error page is the tap target, not a single button on it.
        exceptionView.setOnClickListener(new RetryClickListener(this));
    }

    public void showNothing(String strHint, RetryListener listener) {
        container.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入布局文件
        View nothingView = inflater.inflate(R.layout.view_nothing_page, null);

        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        container.addView(nothingView, params);
        // null keeps the layout's own text.
        if (strHint != null) {
            ((TextView) ((LinearLayout) nothingView).getChildAt(0)).setText(strHint);
        }

        this.retryListener = listener;
        nothingView.setOnClickListener(new EmptyPageClickListener(this));
    }

    public void showEmptyCart(String strHint, RetryListener listener) {
        container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.view_empty_shopping_car, null);
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        container.addView(emptyView, params);

        TextView hintView = (TextView) emptyView.findViewById(R.id.empty_hint);
        if (strHint != null) {
            hintView.setText(strHint);
        }
        TextView goView = (TextView) emptyView.findViewById(R.id.empty_go);

        this.retryListener = listener;
        // On the empty-cart page, only the go link responds to taps.
        goView.setOnClickListener(new EmptyCartClickListener(this));

    }

    public void showEmptyAddress(String strHint, RetryListener listener) {
        container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.view_empty_address, null);
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        container.addView(emptyView, params);

        Button hintBtn = (Button) emptyView.findViewById(R.id.address_add);
        if (strHint != null) {
            hintBtn.setText(strHint);
        }

        this.retryListener = listener;
        // The add button both shows the hint text and triggers the retry listener.
        hintBtn.setOnClickListener(new AddressAddClickListener(this));

    }

    public interface RetryListener {
         void onRetry();
    }
}
