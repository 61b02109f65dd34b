/*
 * Lets a page obtain an avatar image, either taken with the camera or picked from the gallery, and
 * returns it as base64 JPEG data. invoke marks the response asynchronous and shows a two-item
 * chooser on the main thread. The chosen path continues in onActivityResult, which routes each
 * request code to its handler. The imageFile field carries the camera target from launching the
 * camera through the crop step to the upload, so one instance must receive those results in order.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.content.FileProvider;

import common.DpUtils;
import common.MediaScanner;
import common.ResourceUtils;
import common.StringUtils;

import com.melvenix.android.network.exception.AbsException;
import com.ten.cyzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import util.Base64Utils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import logging.Logger;
import image.BitmapUtils;
import async.AsyncExecutor;
import kd.ActivityResultListener;
import picker.MediaPickerBuilder;

public class PickAvatarOperation extends ParamOperationBase implements ActivityResultListener {

	/**
	 * Camera output file; replaced in openCamera and, below API 24, replaced again before
	 * cropping.
	 */
	private File imageFile;

	public PickAvatarOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	/**
	 * Picks IMG_<yyyyMMdd>_<HHmmss>_<i>.jpg in the photo directory, using the first index i from 0
	 * to 99 whose file does not exist. If all 100 names exist, the _99 name is returned anyway.
	 */
	private File createImageFile() {
		Date mDate = new Date(System.currentTimeMillis());
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		File mFile = null;
		String fileDir = StoragePaths.getPhotoDir();
		for (int i = 0; i < 100; i++) {
			mFile = new File(fileDir, mSimpleDateFormat.format(mDate) + "_"
					+ i + ".jpg");
			if (!mFile.exists()) {
				break;
			}
		}
		return mFile;
	}

	@Override
	public void invoke(JsRequest request, JsResponse response) throws Exception {
		super.invoke(request, response);
		response.setAsync(true);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				showPickDialog(RequestCodes.REQUEST_PICK_AVATAR);
			}
		});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for codes this operation did not start, so other listeners can handle
		// them; the REQUEST_CROP_PHOTO result is handled by onCameraResult.
		if (requestCode == RequestCodes.REQUEST_TAKE_PHOTO) {
			onPhotoResult(resultCode, data);
		} else if (requestCode == RequestCodes.REQUEST_TAKE_PHOTO_FOR_CROP) {
			onCropResult(resultCode, data);
		} else if (requestCode == RequestCodes.REQUEST_PICK_MEDIA) {
			onMediaPickResult(resultCode, data);
		} else if (requestCode == RequestCodes.REQUEST_CROP_PHOTO) {
			onCameraResult(resultCode, data);
		} else {
			return false;
		}
		return true;
	}

	private void onPhotoResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			scanMediaFile(imageFile);
			if (imageFile != null) {
				uploadAvatar(imageFile);
			} else {
				responder.fail("");
			}
		}
	}

	private void onCropResult(int resultCode, Intent data) {
		// Here imageFile is the photo just taken; it is sent to cropping rather than uploaded, and
		// the crop result comes back under REQUEST_CROP_PHOTO.
		if (resultCode == Activity.RESULT_OK && imageFile != null) {
			scanMediaFile(imageFile);
			Intent mIntent;
			if (Build.VERSION.SDK_INT > 23) {
				mIntent = DpUtils.buildCropIntent(
						activity.getApplicationContext(),
						imageFile,
						FileProvider.getUriForFile(activity,
								"com.ten.cyzj.fileprovider",
								imageFile), true);
			} else {
				// Older versions move the photo to <path>.tmp and allocate a new imageFile; the
				// crop is given the .tmp copy as its source and the new file, which onCameraResult
				// later uploads.
				File oldFile = new File(imageFile.getAbsolutePath() + ".tmp");
				imageFile.renameTo(oldFile);
				imageFile = createImageFile();
				mIntent = DpUtils.buildCropIntent(activity,
						imageFile, UriUtils.fromFile(oldFile),
						true);
			}
			activity.startActivityForResult(mIntent,
					RequestCodes.REQUEST_CROP_PHOTO);
		} else {
			responder.fail(ResourceUtils.getString(R.string.user_cancel));
		}
	}

	private void onCameraResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (imageFile != null) {
				uploadAvatar(imageFile);
			} else {
				responder.fail("");
			}
		} else {
			responder.fail("");
		}
	}

	private void onMediaPickResult(int resultCode, Intent data) {
		// Only the first selected item is used; a missing list, an empty list or an empty path
		// each fail with an empty message.
		if (resultCode == Activity.RESULT_OK
				&& data.hasExtra("EXTRA_MEDIA_PICK_DATA")) {
			List<BMediaFile> selectedMedias;
			selectedMedias = (List<BMediaFile>) ResourceUtils.cast(data
					.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
			if (selectedMedias != null && selectedMedias.size() > 0) {
				BMediaFile mediaSelectedFile = selectedMedias.get(0);
				String selectPath = mediaSelectedFile.getPath();
				if (StringUtils.isNotEmpty(selectPath)) {
					uploadAvatar(new File(selectPath));
				} else {
					responder.fail("");
				}
			} else {
				responder.fail("");
			}
		} else {
			responder.fail("");
		}
	}

	private void openCamera(int requestCode) {
		imageFile = createImageFile();
		DpUtils.startCamera(activity,
				requestCode, imageFile);
	}

	private void showPickDialog(final int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String[] items = {
				ResourceUtils.getString(R.string.multexpression_item_camera),
				ResourceUtils.getString(R.string.contact_choose_picture)
		};
		builder.setTitle(ResourceUtils.getString(R.string.ext_173)).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// The camera result skips cropping only when the chooser was
								// opened with REQUEST_PICK_PHOTO_NO_CROP.
								openCamera(requestCode == RequestCodes.REQUEST_PICK_PHOTO_NO_CROP ? RequestCodes.REQUEST_TAKE_PHOTO
										: RequestCodes.REQUEST_TAKE_PHOTO_FOR_CROP);
								break;
							case 1:
								// The gallery pick is limited to one item, and its result comes
								// back under REQUEST_PICK_MEDIA.
								MediaPickerBuilder
										.of(activity)
										.setMaxCount(1)
										.setMode(0)
										.startForResult(RequestCodes.REQUEST_PICK_MEDIA);
								break;

							default:
								break;
						}
					}
				});
		AlertDialog dialog = builder.show();
		ICareService.Companion.getInstance().assistAlertDialog(dialog);
	}

	private void scanMediaFile(File file) {
		if (file == null) {
			return;
		}
		MediaScanner.scanFile(file.getAbsolutePath(),
				null);
	}

	private void uploadAvatar(File file) {
		// Compression runs off the UI thread and its output path is kept in compressedPath for
		// onSuccess. onSuccess decodes it, converts it to bytes and replies with {fileExt: "jpg",
		// fileData: base64}.
		AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {

			private String compressedPath;

			@Override
			public void doInBackground(String taskId)
					throws AbsException {
				compressedPath = BitmapUtils.compressImage(file.getAbsolutePath());
			}

			@Override
			public void onSuccess(String taskId) {
				try {
					Bitmap img = BitmapFactory
							.decodeFile(compressedPath, null);
					byte[] byteImageData = BitmapUtils.bitmapToBytes(img, true);
					String b64 = Base64Utils.encode(byteImageData);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("fileExt", "jpg");
					jsonObject.put("fileData", b64);
					responder.success(jsonObject);
				} catch (Exception e) {
					Logger.error("WebActivity", "toJumpFetchAvatar:"
							+ e.getMessage());
					// String.valueOf turns a null exception message into the text "null" instead
					// of passing null.
					responder.fail(String.valueOf(e.getMessage()));
				}
			}

			@Override
			public void onFail(String taskId, AbsException e) {
				responder.fail(e.getMessage());
			}
		});
	}
}
