/*
 * Shows a download prompt whose text comes from a string resource id, with confirm and cancel
 * buttons handled in onClick. Confirm passes the dialog to ConfirmListener and leaves dismissal to
 * it, or dismisses the dialog when no listener is set. Cancel dismisses first and then calls
 * CancelListener. Its listener interfaces receive a DownloadDialog, whereas ConfirmHintDialog's
 * receive a Dialog.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class DownloadDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button confirmButton;
    private Button cancelButton;

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public DownloadDialog(Context context, int hint) {
        super(context, R.style.address_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_download);
        confirmButton = (Button) findViewById(R.id.confirm_dialog_hint_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.confirm_dialog_hint_cancle);
        cancelButton.setOnClickListener(this);
        TextView hintView = (TextView) findViewById(R.id.download_hint);
        // hint is passed to setText(int), so it must be a string resource id; any other number
        // will not resolve to text.
        hintView.setText(hint);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Changes only the confirm button's label, which is taken from a string resource id.
     */
    public void setConfirmText(int confirmTextId) {
        confirmButton.setText(confirmTextId);
    }

    /**
     * Once the cancel button is removed it cannot be tapped, so CancelListener is never called.
     */
    public void removeCancelButton() {
        ((LinearLayout) findViewById(R.id.confirm_dialog_button_root)).removeView(cancelButton);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_hint_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.confirm_dialog_hint_cancle:
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
                break;
        }

    }

    public interface ConfirmListener {
         void onConfirm(DownloadDialog downloadDialog);
    }

    public interface CancelListener {
         void onCancel(DownloadDialog downloadDialog);
    }
}
