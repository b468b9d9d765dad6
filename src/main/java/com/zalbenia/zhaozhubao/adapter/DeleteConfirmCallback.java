/*
 * Runs when the user confirms the delete dialog. It dismisses the dialog, builds request
 * parameters from the current user's id and the long-pressed certificate's id, and passes them
 * with that listener's list to the adapter's deleteCertificates.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.util.ArrayList;
import java.util.HashMap;

class DeleteConfirmCallback implements ConfirmHintDialog.ConfirmListener {
    final CertificateAdapter.DeleteLongClickListener longClickListener;

    DeleteConfirmCallback(CertificateAdapter.DeleteLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        ArrayList<String> idList = new ArrayList<>();
        idList.add(longClickListener.certificate.getId());
        // With one id in the list, the join gives the bare id with no comma; the same string is
        // sent as cert_No and later split by DeleteCallback.
        final String ids = StringUtils.join(idList, ",");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        params.put("cert_No", ids);
        longClickListener.adapter.deleteCertificates(ids, params, longClickListener.certificates);
    }
}
