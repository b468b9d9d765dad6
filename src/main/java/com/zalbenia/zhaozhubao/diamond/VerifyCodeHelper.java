/*
 * Drives the verification-code button. It checks a phone number and runs a countdown that disables
 * and greys the button, shows the remaining seconds on each tick, and restores the button at the
 * end. createCountDown must run before startCountDown, and cancelCountDown stops the timer that
 * was created most recently.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.util.DeviceInfo;
import com.zalbenia.zhaozhubao.util.ToastUtils;

public class VerifyCodeHelper {

    private Context context;
    private VerifyCountDown countDownTimer;

    public VerifyCodeHelper(Context context) {
        this.context = context;
    }

    /**
     * 创建计时器
     *
     * @param millisInFuture
     * @param countDownInterval
     * @param verifyButton
     * @return
     */
    public VerifyCountDown createCountDown(long millisInFuture, long countDownInterval, TextView verifyButton) {
        // Each call replaces the stored timer without cancelling the previous one, so
        // cancelCountDown reaches only the latest timer.
        countDownTimer = new VerifyCountDown(millisInFuture, countDownInterval, context, verifyButton);
        return countDownTimer;
    }

    /**
     * 取消计数器
     */
    public void cancelCountDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }


    /**
     * 检验电话
     *
     * @param phone
     * @return
     */
    public boolean checkPhone(String phone) {
        boolean isOk = true;
        // If the check fails, a toast appears and false is returned. The validation rule itself
        // lives in DeviceInfo.isMobileNumber.
        if (!DeviceInfo.isMobileNumber(phone)) {
            ToastUtils.showShort(context, context.getString(R.string.login_tip_0), 2);
            isOk = false;
        }
        return isOk;
    }

    /**
     * 启动计时器
     */
    public void startCountDown(TextView verifyButton) {
        // Throws a NullPointerException if createCountDown was not called first. The button is
        // disabled here and re-enabled only in onFinish, so a timer that is cancelled early leaves
        // the button disabled.
        countDownTimer.start();
        verifyButton.setBackgroundResource(R.drawable.verify_grey_btn_bg_off);
        verifyButton.setTextColor(context.getResources().getColor(R.color.default_font));
        verifyButton.setClickable(false);
    }

    public class VerifyCountDown extends CountDownTimer {

        Context context;
        TextView tv;

        public VerifyCountDown(long millisInFuture, long countDownInterval, Context context, TextView tv) {
            super(millisInFuture, countDownInterval);
            this.context = context;
            this.tv = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, so 59500 ms remaining shows 59. That number is
            // formatted into the verify_loading_text string resource.
            tv.setText(String.format(context.getString(R.string.verify_loading_text), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Runs once after the full duration unless cancel was called first. It puts back the
            // enabled style and text and makes the button clickable again.
            tv.setBackgroundResource(R.drawable.verify_background_select);
            tv.setTextColor(context.getResources().getColor(R.color.login_line_color));
            tv.setText(context.getString(R.string.re_verify_text));
            tv.setClickable(true);
        }

    }
}
