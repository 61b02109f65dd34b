/*
 * Uploads the file behind a page-supplied "localId" and replies with the server id. execute
 * resolves the id to a File through FileOpenHelper, registers this object as a listener on the
 * shared upload service, and starts a one-file upload. The service then calls onUploadSuccess or
 * onUploadFailed. Either callback sends the async reply and removes the listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.ten.cyzj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import im.FileOpenHelper;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import services.LifecycleBindManager;
import common.ResourceUtils;

public class UploadLocalFileOperation extends ParamOperationBase implements LightAppUploadAndDownloadService.UploadListener {

	/**
	 * Kept so the callbacks can remove this listener from the same service instance.
	 */
	private LightAppUploadAndDownloadService uploadService;
	UploadLocalFileOperation(Activity activity, Object... args) {
		super(activity, args);
	}
	
	@Override
    public void execute(JsRequest request, final JsResponse response)
            throws Exception {
		super.execute(request, response);
		jsResponse.setAsync(true);
		JSONObject requestJsonObject = request.getParams();
		if (requestJsonObject == null) {
			response.setSuccess(false);
			response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
			response.setErrorCode(1);
			response.send();
			return;
		}
		// The null default makes a missing key read as null rather than "". TextUtils.isEmpty
		// rejects both.
		String localId = requestJsonObject.optString("localId", null);
		if (TextUtils.isEmpty(localId)) {
			response.setSuccess(false);
			response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
			response.setErrorCode(1);
			response.send();
			return;
		}
		File file = FileOpenHelper.findFile(getAppId(), localId);
		// A localId with no existing file fails before the listener is registered, so no upload
		// callback answers this request.
		if (!file.exists()) {
			jsResponse.fail(ResourceUtils.getString(R.string.local_file_not_exist));
			return;
		}
		uploadService = LifecycleBindManager.getUploadAndDownloadService();
		// The listener is added before uploadFile, so it is already registered when the upload
		// starts.
		uploadService.addListener(this);
		
		List<String> uploadFiles = new ArrayList<String>();
		uploadFiles.add(file.getAbsolutePath());
		uploadService.uploadFile(uploadFiles, true, getAppId(), "temp");

	}
	
	@Override
	public void onUploadFailed(String msg) {
		jsResponse.setSuccess(false);
		jsResponse.setMessage(msg);
		jsResponse.send();
		uploadService.removeListener(this);
	}
	
	@Override
	public void onUploadSuccess(String bucket, String serverId, String md5) {
		// Replies with {"serverId": ...}. bucket and md5 are not passed on, and a JSON error only
		// leaves the object empty.
		jsResponse.setSuccess(true);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("serverId", serverId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsResponse.setData(jsonObject);
		jsResponse.send();
		uploadService.removeListener(this);
	}

}
