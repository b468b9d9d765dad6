/*
 * Handler tied to a LaunchActivity whose handleMessage only defers to the base Handler, so
 * messages get no handling here.
 */
package com.zalbenia.zhaozhubao.activity;

import android.os.Handler;
import android.os.Message;

class LaunchHandler extends Handler {

    final LaunchActivity launchActivity;

    LaunchHandler(LaunchActivity launchActivity) {
        this.launchActivity = launchActivity;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

}
