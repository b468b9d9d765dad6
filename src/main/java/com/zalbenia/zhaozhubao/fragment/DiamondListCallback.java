/*
 * Handles one diamond-list request for DiamondFragment. onBefore shows the loading view only when
 * the list is empty. handleListResponse parses the JSON string nested in the result into
 * DiamondBeans, appends them, and updates paging, the count text and the empty state. onAfter ends
 * both refresh indicators, clears the query parameters and attaches the sort and select listeners
 * again, which the refresh and retry paths detach before they request.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.DiamondBean;
import com.zalbenia.zhaozhubao.bean.NestedResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.List;

class DiamondListCallback extends ResultCallback<NestedResultBean> {

    final DiamondFragment diamondFragment;

    DiamondListCallback(DiamondFragment diamondFragment) {
        this.diamondFragment = diamondFragment;
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        // When a page loads on top of items already shown, those items stay visible instead of
        // being covered by the loading view.
        if (diamondFragment.diamonds.size() <= 0) {
            diamondFragment.loadingView.showLoading();
        }
    }

    @Override
    public void onAfter() {
        super.onAfter();
        diamondFragment.refreshLayout.refreshComplete();
        diamondFragment.refreshLayout.loadMoreComplete();
        diamondFragment.loadingView.hideLoading();
        diamondFragment.queryParams.clear();
        diamondFragment.sortRoot.setOnClickListener(diamondFragment.new SortToggleListener());
        diamondFragment.selectRoot.setOnClickListener(diamondFragment.new SelectToggleListener());

    }

    @Override
    public void onError(Request request, Exception e) {
        diamondFragment.onRequestFailed();
    }

    @Override
    public void onResponse(NestedResultBean diamondList, int statusCode) {
        handleListResponse(diamondList, statusCode);
    }

    public void handleListResponse(NestedResultBean bean, int statusCode) {
        try {
            int skuCount = 0;

            // An offset of 0 means a first page, so earlier items are dropped before the new ones
            // are added.
            if (diamondFragment.offset == 0) {
                diamondFragment.clearItems();
            }

            if (statusCode == 200 && bean != null) {
                if (bean.getMessage() && bean.getResult() != null) {
                    // After a tab change the select panel is left as it is once and the flag is
                    // consumed; in every other case the panel collapses.
                    if (!diamondFragment.tabChanged) {
                        diamondFragment.setSelectExpanded(false);
                    } else {
                        diamondFragment.tabChanged = false;
                    }

                    String result = bean.getResult().getResult();
                    Gson gson = new Gson();
                    Type listType = new DiamondListTypeToken(this).getType();
                    List<DiamondBean> list = gson.fromJson(result, listType);

                    // The total comes from the first item. With no items it falls back to the
                    // loaded count, so 40 loaded items plus an empty page give 40/40.
                    skuCount = list.isEmpty() ? diamondFragment.diamonds.size() : list.get(0).getSkuCount();
                    diamondFragment.diamonds.addAll(list);
                    // A short page ends paging: with pageSize 20, a page of 20 keeps load-more on
                    // and a page of 7 turns it off. The offset only advances for a non-empty page.
                    if (list.size() < diamondFragment.pageSize) {
                        diamondFragment.refreshLayout.setNoMoreData();
                    } else {
                        diamondFragment.refreshLayout.setHasMoreData();
                    }
                    if (!list.isEmpty()) {
                        diamondFragment.advanceOffset();
                    }
                    diamondFragment.countText.setVisibility(View.VISIBLE);
                    diamondFragment.adapter.notifyDataSetChanged();
                } else if (bean.getResult() != null) {
                    diamondFragment.clearItems();
                    ToastUtils.showShort(diamondFragment.mainActivity, bean.getResult().getResult(), 2);
                }

                if (diamondFragment.diamonds.size() > 0) {
                    diamondFragment.tipsView.clear();
                } else {
                    diamondFragment.refreshLayout.setNoMoreData();
                    diamondFragment.countText.setVisibility(View.GONE);
                    diamondFragment.clearItems();
                    diamondFragment.adapter.notifyDataSetChanged();
                    diamondFragment.tipsView.showNothing(null, new DiamondClearReloadCallback(this));
                }
                // Shows loaded/total, so 40 items of 135 read as 40/135.
                diamondFragment.countText.setText(diamondFragment.diamonds.size() + "/" + skuCount);
            } else {
                diamondFragment.onRequestFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            diamondFragment.countText.setVisibility(View.GONE);
            CrashReporter.reportException(diamondFragment.mainActivity, e);
            ToastUtils.showShortRes(diamondFragment.mainActivity, R.string.request_fail, 2);
        }
    }

}
