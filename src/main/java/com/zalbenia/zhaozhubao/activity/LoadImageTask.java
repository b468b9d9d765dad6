/*
 * Downloads one image on a background thread and shows it in the activity's photoView.
 * doInBackground calls the activity's downloadBitmap with url appended to a fixed server prefix.
 * onPostExecute sets the bitmap, or shows a load_image_fail toast when downloadBitmap returned
 * null.
 */
package com.zalbenia.zhaozhubao.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.util.ToastUtils;

class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
	final DragAndZoomImageActivity activity;
	final String url;

	LoadImageTask(DragAndZoomImageActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap content) {
		showBitmap(content);
	}

	protected Bitmap loadBitmap(Void... params) {
		return activity.downloadBitmap("http://203.0.113.10:9300/" + url);
	}

	protected void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);

		if (bitmap != null) {
			activity.photoView.setImageBitmap(bitmap);
		} else {
			ToastUtils.showShortRes(activity.context, R.string.load_image_fail, 2);
		}
	}
}
