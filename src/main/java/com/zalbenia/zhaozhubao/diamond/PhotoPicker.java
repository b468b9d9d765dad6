/*
 * Launches camera capture, gallery pick and crop activities for result from the host Activity, and
 * tracks the image file those activities write. openCamera chooses a file name and points imageUri
 * at a file in imageDir before capture. When the results come back, the caller passes that uri, or
 * a path found through getImagePath, on to startImageCrop or cropImage. The REQUEST_ codes tell
 * the host which result arrived. context must be an Activity, because every launcher casts it.
 */
package com.zalbenia.zhaozhubao.diamond;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.activity.ImageCropActivity;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;

import java.io.File;

public class PhotoPicker {
	public final static int REQUEST_CAMERA = 1000;// 相机
	public static final String IMAGE_MIME_TYPE = "image/*";
	public final static int REQUEST_PICK = 1001;// 相册
	public final static int REQUEST_CROP = 1002;// 裁切

	/**
	 * Static and overwritten by every constructor, so all instances share one directory.
	 */
	public static String imageDir;

	private File imageFile;
	private String imageFileName;
	private String imageFilePath;
	private Uri imageUri;

	private Context context;

	public PhotoPicker(Context context) {
		this.context = context;
		imageDir = AppConstants.CAMERA_DIR;
	}

	/**
	 * Never returns null; before any capture or crop it returns an empty Uri.
	 */
	public Uri getImageUri() {
		if (imageUri == null) {
			imageUri = Uri.parse("");
		}
		return imageUri;
	}

	// start camera ！
	public void openCamera() {
		// The name is kept in a field because prepareCropOutputUri reuses it, so openCamera should
		// run before cropImage.
		imageFileName = StringUtils.buildImagePath(context, "icon");
		Intent intent = null;
		// If external storage is not mounted, nothing is launched, a toast is shown and imageUri
		// is left unchanged.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File saveDir = new File(imageDir);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			// The path is plain concatenation, so imageDir is expected to end with a separator.
			imageFilePath = imageDir + imageFileName;
			imageFile = new File(imageFilePath);
			imageUri = Uri.fromFile(imageFile);
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 640);
			intent.putExtra("outputY", 480);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 80 * 1024);
			// EXTRA_OUTPUT asks the camera to write the full image to imageUri, which getImageUri
			// later returns.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", true);
			((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
		} else {
			ToastUtils.showLong(context,
					context.getString(R.string.tips_photo_sdcard_not), 2);
		}
	}

	// start gallery ！
	public void openGallery() {
		Intent gallIntent = new Intent();
		gallIntent.setType(IMAGE_MIME_TYPE);
		gallIntent.setAction(Intent.ACTION_PICK);
		((Activity) context).startActivityForResult(gallIntent,
				REQUEST_PICK);
	}

	/*
	 * get image path ！
	 */
	public String getImagePath(Context context, Intent intent) {
		String imagePath = null;
		Cursor cursor = null;
		try {
			// Resolves the picked content's DATA column to a file path; any failure, such as a
			// null cursor, shows a toast and returns null.
			Uri selectedImage = intent.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			imagePath = cursor.getString(columnIndex);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShortRes(this.context,
					R.string.picture_select_fail, 2);
		} finally {
			// The cursor is closed on both paths.
			if (cursor != null) {
				cursor.close();
			}
		}
		return imagePath;
	}

	// start picture cutter！
	public void startImageCrop(Uri imageUri) {
		this.imageUri = imageUri;
		Intent intent = new Intent(context, ImageCropActivity.class);
		// Only the uri's path is passed to ImageCropActivity, not the uri itself.
		intent.putExtra("intent_data", imageUri.getPath());
		((Activity) context).startActivityForResult(intent, REQUEST_CROP);
	}


	// start picture cutter！
	public void cropImage() {
		Intent intent = null;
		// Does nothing when no uri has been captured or set.
		if (this.imageUri != null) {
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(this.imageUri, IMAGE_MIME_TYPE);
			// The source uri is placed on the intent first; prepareCropOutputUri then replaces
			// this.imageUri with the output file, so the crop reads the old uri and writes the new
			// one.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					prepareCropOutputUri(this.imageUri));
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			((Activity) context).startActivityForResult(intent, REQUEST_CROP);
		}
	}

	private Uri prepareCropOutputUri(Uri imageUri) {
		Uri outputImageUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(imageDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String filePath = FileUtils.getPathFromUri(imageUri);
			if (StringUtils.isEmpty(filePath)) {
				FileUtils.getImagePath((Activity) context, imageUri);
			}
			// The output file reuses the name chosen by the last openCamera call.
			imageFilePath = imageDir + imageFileName;
			imageFile = new File(imageFilePath);
			this.imageUri = Uri.fromFile(imageFile);
			outputImageUri = this.imageUri;
		} else {
			ToastUtils.showLong(context,
					context.getString(R.string.tips_photo_sdcard_not), 2);
		}
		// Null when storage is not mounted, and this.imageUri is then left as it was.
		return outputImageUri;
	}
}
