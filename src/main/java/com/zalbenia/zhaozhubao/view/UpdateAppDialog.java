/*
 * Offers an app update with update and cancel buttons and shows a version line built from the
 * about_dialog_new_version string and DeviceInfo.getVersionName. Update calls
 * UpdateConfirmListener and leaves the dialog open, so that listener must close it if needed.
 * Cancel dismisses the dialog first and then calls UpdateCancelListener.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.util.DeviceInfo;

/**
 * 描述：版本更新弹出框
 */
public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button updateButton;
    private Button cancelButton;

    private UpdateConfirmListener updateListener;
    private UpdateCancelListener cancelListener;

    public UpdateAppDialog(Context context) {
        super(context, R.style.address_dialog_style);
        this.context = context;
        setContentView(R.layout.popup_update_app);
        updateButton = (Button) findViewById(R.id.popup_update_app_to_update);
        cancelButton = (Button) findViewById(R.id.popup_update_app_cancel);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.popup_update_app_new_version)).setText(context.getString(R.string.about_dialog_new_version, DeviceInfo.getVersionName(context)));
    }

    public void setUpdateListener(UpdateConfirmListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setCancelListener(UpdateCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Taps are told apart by view id, so only the two buttons bound in the constructor reach a
     * branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_update_app_to_update:
                if (updateListener != null) {
                    // If no update listener is set, the update button does nothing, and the dialog
                    // stays open.
                    updateListener.onUpdate(this);
                }
                break;
            case R.id.popup_update_app_cancel:
                // The dialog is dismissed before the cancel callback runs.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
                break;
        }
    }

    public interface UpdateConfirmListener {
         void onUpdate(Dialog dialog);
    }

    public interface UpdateCancelListener {
         void onCancel(Dialog dialog);
    }
}
