/*
 * Lets the user crop the image file named by "intent_data" and returns the path of the cropped
 * file to the caller.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.util.BitmapUtils;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.ImageUtils;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.view.ClipImageLayout;

public class ImageCropActivity extends Activity implements View.OnClickListener {
	ClipImageLayout clipLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		String imagePath = getIntent().getStringExtra("intent_data");
		clipLayout = (ClipImageLayout) findViewById(R.id.clip_root);
		// The source is decoded scaled with 200, 200 before it is placed in the clip layout.
		clipLayout.getImage().setImageBitmap(BitmapUtils.decodeFileScaled(imagePath, 200, 200));
		findViewById(R.id.crop__ic_cancel).setOnClickListener(this);
		findViewById(R.id.crop__ic_done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel sets no result, so the caller receives RESULT_CANCELED.
		case R.id.crop__ic_cancel:
			finish();
			break;
		case R.id.crop__ic_done:
			String dir = AppConstants.CAMERA_DIR;
			String name = StringUtils.buildImagePath(this, "crop");
			// 保存文件
			FileUtils.saveBitmap(clipLayout.clip(), dir + name, Bitmap.CompressFormat.PNG);
			// 重新读取
			FileUtils.saveBitmap(BitmapUtils.decodeFileScaled(dir + name, 200, 200), dir + name, Bitmap.CompressFormat.PNG);

			// The file written twice above is compressed to bytes with 400, 400, and
			// writeBytesToPath stores them under the same directory and name. Its return value,
			// not dir + name, is what the caller receives.
			byte[] imageBytes = ImageUtils.compressFileToBytesSized(dir + name, 400, 400);

			String path = FileUtils.writeBytesToPath(imageBytes, dir, name);

			Intent data = new Intent(ImageCropActivity.this, AccountActivity.class);
			data.putExtra("intent_data", path);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
