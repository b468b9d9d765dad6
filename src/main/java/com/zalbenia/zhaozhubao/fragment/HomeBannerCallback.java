/*
 * Receives the home banner list for HomeFragment. A 200 response with a true message hands the
 * banners to showBanners, and a false message toasts the result's text. Transport errors, other
 * status codes, a null body or any exception all end in the generic request-failure toast.
 */
package com.zalbenia.zhaozhubao.fragment;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.BannerBean;
import com.zalbenia.zhaozhubao.bean.ResultBean;
import com.zalbenia.zhaozhubao.http.ResultCallback;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.squareup.okhttp.Request;

import java.util.List;

class HomeBannerCallback extends ResultCallback<ResultBean<List<BannerBean>>> {

    final HomeFragment homeFragment;

    HomeBannerCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * These only defer to the base callback; no loading view is shown for banners.
     */
    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();
    }

    @Override
    public void onError(Request request, Exception e) {
        ToastUtils.showShortRes(homeFragment.mainActivity, R.string.request_fail, 2);
    }

    @Override
    public void onResponse(ResultBean<List<BannerBean>> bannerList, int statusCode) {
        handleBannerResponse(bannerList, statusCode);
    }

    public void handleBannerResponse(ResultBean<List<BannerBean>> bean, int statusCode) {
        try {
            if (statusCode != 200 || bean == null) {
                ToastUtils.showShortRes(homeFragment.mainActivity, R.string.request_fail, 2);
            } else if (!bean.getMessage()) {
                // The result here is the banner list, so the toast shows its toString text. A null
                // result throws and is caught below.
                ToastUtils.showShort(homeFragment.mainActivity, bean.getResult().toString(), 2);
            } else {
                List<BannerBean> bannerList = bean.getResult();
                homeFragment.showBanners(bannerList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortRes(homeFragment.mainActivity, R.string.request_fail, 2);
        }

    }
}
