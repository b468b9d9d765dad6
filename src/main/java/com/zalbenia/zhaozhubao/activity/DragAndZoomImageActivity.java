/*
 * Shows one image in a PhotoView that can be dragged and zoomed. A local file path in "extra_data"
 * takes priority over a URL in "intent_data". A URL is fetched through LoadImageTask, and when
 * neither is given a placeholder icon is shown.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DragAndZoomImageActivity extends Activity {
	Context context = this;
	PhotoView photoView;
	private PhotoViewAttacher attacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drag_zoom_image);

		photoView = (PhotoView) findViewById(R.id.iv_photo);

		String url = getIntent().getStringExtra("intent_data");
		String imagePath = getIntent().getStringExtra("extra_data");

		// Empty strings count as absent, so an empty path falls through to the URL check. Only
		// this branch creates the attacher here.
		if (imagePath != null && !"".equals(imagePath)) {
			Bitmap bitmap = BitmapUtils.decodeFileSampled(imagePath, 1);
			photoView.setImageDrawable(new BitmapDrawable(bitmap));
			attacher = new PhotoViewAttacher(photoView);
		} else if (url != null && !"".equals(url)) {
			new LoadImageTask(this, url).execute();
		} else {
			photoView.setImageResource(R.mipmap.user_icon_bg);
		}

	}

	/**
	 * 读取图片资源
	 */
	final Bitmap downloadBitmap(String url) {
		// Does blocking network I/O, so it must not run on the main thread. It returns null if the
		// URL is malformed, the connection fails or the stream cannot be decoded. The finally
		// block disconnects in every case.
		Bitmap bitmap = null;
		URL imageUrl;
		HttpURLConnection conn = null;
		try {
			imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
}
