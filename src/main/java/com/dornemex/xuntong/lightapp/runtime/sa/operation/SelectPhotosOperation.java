/*
 * Lets a light app pick photos, uploads them and answers the JS bridge request with their remote
 * URLs. handle opens the media picker with a maximum count. onActivityResult collects the picked
 * paths, shows a loading dialog and either uploads the originals or compresses them on
 * AsyncExecutor first. The shared FileUploadModel reports to onUploadSuccess or onUploadError,
 * each of which dismisses the dialog and replies. Code 14401 marks a cancel, and 14402 marks a
 * pick, compression or upload failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.FileUploadModel;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SelectPhotosParams;
import com.ten.cyzj.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import common.LoadingDialogManager;
import common.ResourceUtils;
import image.BitmapUtils;
import picker.GsonHolder;
import logging.Logger;
import picker.MediaPickerBuilder;
import async.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPhotosOperation extends BaseBridgeAction implements ActivityResultListener, FileUploadModel.UploadListener {
	
	/**
	 * One uploader per operation, with this object set as its listener in the constructor, so
	 * upload outcomes reach the two upload callbacks below.
	 */
	private FileUploadModel fileUploader = new FileUploadModel();

	SelectPhotosOperation(Activity activity, Object... params) {
		super(activity, params);
		fileUploader.setListener(this);
	}

	@Override
	public void handle(JsRequest request, JsResponse response) throws Exception {
		super.handle(request, response);
		JSONObject js = request.getParams();
		resp.setAsync(true);
		if (js == null) {
			response.setSuccess(false);
			response.setError(ResourceUtils.getString(R.string.js_bridge_2));
			response.setErrorCode(1);
			response.send();
			return;
		}

		// A missing maxSelectCount defaults to 9.
		final int maxSelectCount = js.optInt("maxSelectCount", 9);
		runTask(new Runnable() {

			@Override
			public void run() {
				MediaPickerBuilder.of(activity).setMaxCount(maxSelectCount).startForResult(RequestCodes.REQUEST_SELECT_PHOTOS);

			}
		});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code is left to its own listener; any result code but OK
		// is answered as a user cancel.
		if (requestCode != RequestCodes.REQUEST_SELECT_PHOTOS) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) { // 图片选择回调
			
			// EXTRA_OPEN_ORIGIN decides between uploading the picked files as they are and
			// compressing them first.
			boolean isOpenOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);

			List<BMediaFile> mediaBeans = ResourceUtils
					.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));

			final List<String> files = new ArrayList<>();
			for (BMediaFile file : mediaBeans) {
				files.add(file.getPath());
			}

			// An empty selection fails at once with get_file_error and 14402, without showing the
			// dialog.
			if (files.size() > 0) {

				// A new dialog is shown only when none is showing; each outcome path dismisses it.
				if (LoadingDialogManager.getInstance().isShowing() == false) {
					LoadingDialogManager.getInstance().show(activity, "", true, true);
				}

				if (isOpenOrigin) {
					fileUploader.upload(files, false, getAppId(), "imagebridge");
				} else {
					uploadPickedFiles(files);
				}

			} else {
				resp.setSuccess(false);
				resp.setError(ResourceUtils.getString(R.string.get_file_error));
				resp.setErrorCode(14402);
				resp.send();
			}
		} else {
			resp.setSuccess(false);
			resp.setError(ResourceUtils.getString(R.string.user_cancel));
			resp.setErrorCode(14401);
			resp.send();
		}
		return true;
	}

	private void uploadPickedFiles(final List<String> files) {

		final AsyncExecutor.TaskCallback<Object> taskListener = new AsyncExecutor.TaskCallback<Object>() {

			// Compressed paths collect here in doInBackground, in the same order as the picked
			// files, and onSuccess uploads them.
			List<String> list = new ArrayList<>();

			@Override
			public void onFail(Object result, AbsException e) {
				if (LoadingDialogManager.getInstance().isShowing()) {
					LoadingDialogManager.getInstance().dismiss();
				}

				resp.setSuccess(false);
				resp.setError(ResourceUtils.getString(R.string.impress_pic_error));
				resp.setErrorCode(14402);
				resp.send();
			}

			@Override
			public void doInBackground(Object param) throws AbsException {
				for (String path : files) {
					list.add(BitmapUtils.compressImage(path));
				}
			}

			@Override
			public void onSuccess(Object result) {
				fileUploader.upload(list, false, getAppId(), "imagebridge");
			}
		};
		// The param is null because doInBackground reads the captured files list instead.
		AsyncExecutor.execute(null, taskListener);

	}

	@Override
	public void onUploadError(String error) {
		if (LoadingDialogManager.getInstance().isShowing()) {
			LoadingDialogManager.getInstance().dismiss();
		}

		resp.setSuccess(false);
		resp.setError(error);
		resp.setErrorCode(14402);
		resp.send();
	}

	@Override
	public void onUploadSuccess(List<String> ids, List<String> paths) {
		if (LoadingDialogManager.getInstance().isShowing()) {
			LoadingDialogManager.getInstance().dismiss();
		}

		SelectPhotosParams.ResponseParams params = new SelectPhotosParams.ResponseParams();
		
		List<String> urls = new ArrayList<>();
		// Each uploaded path becomes a full URL with the same imagebridge tag used for the upload.
		for (String path : paths) {
			urls.add(YzjRemoteUrlAssembler.assembleUrl(path, null, "imagebridge"));
		}
		
		params.setUrls(urls);

		JSONObject js = null;
		try {
			// The model is serialised through Gson with nulls left out. If that text cannot be
			// parsed, data is sent as null and success stays true.
			js = new JSONObject(GsonHolder.getNoNullInstance().toJson(params));
		} catch (JSONException e) {
			Logger.error("json 格式有错");
		}

		resp.setSuccess(true);
		resp.setData(js);
		resp.send();
	}
}
