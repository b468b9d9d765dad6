package com.zalbenia.zhaozhubao.adapter;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.util.ArrayList;
import java.util.HashMap;

class DeleteConfirmCallback implements ConfirmHintDialog.ConfirmListener {
    final CertificateAdapter.DeleteLongClickListener parentItem;

    DeleteConfirmCallback(CertificateAdapter.DeleteLongClickListener parentItem) {
        this.parentItem = parentItem;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        ArrayList<String> list = new ArrayList<>();
        list.add(parentItem.certificate.getId());
        final String ids = StringUtils.join(list, ",");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        params.put("cert_No", ids);
        parentItem.adapter.deleteCertificates(ids, params, parentItem.certificates);
    }
}
