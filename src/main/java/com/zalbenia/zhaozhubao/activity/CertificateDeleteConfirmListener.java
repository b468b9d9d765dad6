/*
 * Runs when the user confirms the delete dialog on the certificate list. It gathers the ids of
 * every checked certificate and joins them with ",". It then hands them, with the current user id,
 * to the adapter's delete call. If nothing is checked it only shows a hint.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Dialog;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.CertificateBean;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.ConfirmHintDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 确认删除证书listener
 * 
 */
class CertificateDeleteConfirmListener implements ConfirmHintDialog.ConfirmListener {
	final MyCertificateActivity	activity;

	CertificateDeleteConfirmListener(MyCertificateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		// The dialog is closed first, so it goes away even when nothing is selected and no request
		// follows.
		dialog.dismiss();
		ArrayList<String> certificateIds = new ArrayList<String>();
		int count = 0;
		for (CertificateBean certificateBean : activity.certificates) {
			if (certificateBean.isCheck()) {// 选中为true
				certificateIds.add(certificateBean.getId());
				count++;
			}
		}
		// count always equals certificateIds.size(), so zero means no row was checked and no
		// delete request is sent.
		if (count <= 0) {
			ToastUtils.showShortRes(activity.context, R.string.at_least_one_hint, 2);
		} else {
			String ids = StringUtils.join(certificateIds, ",");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", AppApplication.getInstance().getUserBean().getId());
			params.put("cert_No", ids);
			activity.certificateAdapter.deleteCertificates(ids, params, activity.certificates);
		}
	}
}
