/*
 * Moves the home banner to its next page on each auto-scroll message, wrapping by the banner count
 * carried in arg1.
 */
package com.zalbenia.zhaozhubao.fragment;

import android.os.Handler;
import android.os.Message;

class HomeBannerHandler extends Handler {

    final HomeFragment homeFragment;

    HomeBannerHandler(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With three banners, positions 1 and 2 show pages 1 and 2. Position 3 wraps to page 0 and
        // the count restarts at 1.
        int currentItem = homeFragment.bannerPosition % msg.arg1;
        homeFragment.bannerView.viewPager.setCurrentItem(currentItem);
        if (currentItem == 0) {
            homeFragment.bannerPosition = 0;
        }
        homeFragment.bannerPosition++;
    }
}
