/*
 * Shows a hint message with confirm and cancel buttons in a styled dialog and routes the taps
 * through onClick to optional listeners. The hint can be a String or an Integer resource id; any
 * other type leaves the layout's own text. Confirm hands the dialog to ConfirmListener, which then
 * decides when to dismiss it, while cancel dismisses first and then notifies CancelListener.
 * showDialog and hideDialog check isShowing, so they never show the dialog twice or dismiss a
 * hidden one.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class ConfirmHintDialog extends Dialog implements View.OnClickListener {

    private Context context;
    public Button confirmButton;
    private Button cancelButton;
    private TextView hintView;

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    public ConfirmHintDialog(Context context, Object hint) {
        super(context, R.style.address_dialog_style);
        this.context = context;
        setContentView(R.layout.dialog_confirm_hint);
        confirmButton = (Button) findViewById(R.id.confirm_dialog_hint_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.confirm_dialog_hint_cancle);
        cancelButton.setOnClickListener(this);
        TextView hintView = (TextView) findViewById(R.id.confirm_dialog_hint_content);
        if (hint instanceof String) {
            hintView.setText((String) hint);
        } else if (hint instanceof Integer) {
            // An Integer is treated as a string resource id and looked up, not shown as a number.
            hintView.setText((Integer) hint);
        }

    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmText(int confirmTextId) {
        confirmButton.setText(confirmTextId);
    }

    /**
     * Removes the cancel button from its row and leaves confirm in place; CancelListener then has
     * no button left to trigger it.
     */
    public void removeCancelButton() {
        ((LinearLayout) findViewById(R.id.confirm_dialog_button_root)).removeView(cancelButton);

    }

    public void showDialog() {
        if (context != null && !isShowing()) {
            show();
        }
    }

    public void hideDialog() {
        if (context != null && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_dialog_hint_confirm:
                // When a confirm listener is set, the dialog stays open until that listener
                // dismisses it.
                if (confirmListener != null) {
                    confirmListener.onConfirm(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.confirm_dialog_hint_cancle:
                // The dialog is dismissed before onCancel runs, so the listener always receives a
                // dialog that is already closed.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
                break;
        }

    }

    public interface ConfirmListener {
         void onConfirm(Dialog dialog);
    }

    public interface CancelListener {
         void onCancel(Dialog dialog);
    }
}
