/*
 * A loading dialog that shows a spinning image. showLoading starts the animation and shows the
 * dialog only when it is not already showing, and hideLoading dismisses it only when it is
 * showing. Both methods catch and print any exception instead of passing it on.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.util.DeviceInfo;

/**
 * 加载时显示loading动画的对话框
 */
public class WaitingDialog extends Dialog {

    private Context context;

    public WaitingDialog(Context context) {

        super(context, R.style.MyProgressDialog);
        this.context = context;
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_waitting);
        this.setCanceledOnTouchOutside(false);
        // Back can cancel the dialog, but touches outside it cannot.
        setCancelable(true);

    }

    private void startLoadingAnimation() {
        ImageView progressImage = (ImageView) findViewById(R.id.bg_probar);
        // The animation is loaded again on each call, and its interpolator is replaced with a
        // linear one so it spins at an even speed.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.image_loading);
        anim.setInterpolator(new LinearInterpolator());
        progressImage.startAnimation(anim);
    }

    private void setDialogWidth(Context context) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DeviceInfo info = new DeviceInfo(context);
        lp.width = info.getScreenWidth() - 50;
        dialogWindow.setAttributes(lp);
    }

    public void showLoading() {
        try {
            if (this.context != null && !isShowing()) {
                // The animation starts before show, on each showLoading call that actually shows
                // the dialog.
                startLoadingAnimation();
                this.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideLoading() {
        try {
            if (this.context != null && isShowing()) {
                this.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
