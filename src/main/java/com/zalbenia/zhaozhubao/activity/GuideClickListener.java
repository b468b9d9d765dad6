/*
 * Click handler for the guide screen: any click opens login through IntentHelper with true, then
 * finishes GuideActivity so it leaves the back stack.
 */
package com.zalbenia.zhaozhubao.activity;

import android.view.View;

import com.zalbenia.zhaozhubao.diamond.IntentHelper;

class GuideClickListener implements View.OnClickListener{
        final GuideActivity guideActivity;

        GuideClickListener(GuideActivity guideActivity) {
            this.guideActivity = guideActivity;
        }

        @Override
        public void onClick(View v) {
            new IntentHelper(guideActivity.context).openLogin(true);
            guideActivity.finish();
        }
    }
