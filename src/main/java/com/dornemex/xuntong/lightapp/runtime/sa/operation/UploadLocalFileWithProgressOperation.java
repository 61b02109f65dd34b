/*
 * Uploads the file behind a "localId", optionally showing a loading dialog, and replies with both
 * the server id and the original localId. execute checks the request, resolves the file and
 * registers this object as an upload listener. It then shows the dialog and starts the upload on
 * the main thread. The service's callbacks dismiss the dialog, send the async reply and remove the
 * listener. The localId field carries the requested id from execute to onUploadSuccess.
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
import common.LoadingDialogManager;
import common.ResourceUtils;

public class UploadLocalFileWithProgressOperation extends ParamOperationBase 
                                                  implements LightAppUploadAndDownloadService.UploadListener {

	private LightAppUploadAndDownloadService uploadService;
	/**
	 * Set in execute and echoed in the success reply. It holds "" until then.
	 */
	private String localId = "";

	UploadLocalFileWithProgressOperation(Activity activity, Object... args) {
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
        localId = requestJsonObject.optString("localId", null);
        // isShowProgressTips defaults to 1, and any non-zero value shows the dialog. For example,
        // 0 hides it and 2 shows it.
        final boolean showProgressTips = requestJsonObject.optInt(
                "isShowProgressTips", 1) != 0;
        if (TextUtils.isEmpty(localId)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }
        File file = FileOpenHelper.findFile(getAppId(), localId);
        // A missing file fails before the listener is added, so no upload callback fires for it.
        if (!file.exists()) {
            jsResponse.fail(ResourceUtils.getString(R.string.local_file_not_exist));
            return;
        }
        uploadService = LifecycleBindManager.getUploadAndDownloadService();
        uploadService.addListener(this);

		final File finalFile = file;
		// The dialog and the upload start share one main-thread runnable, so the dialog appears
		// before the upload begins.
		runOnMainThread(new Runnable() {

			@Override
			public void run() {

				// The dialog is skipped when one is already showing, so a visible loading dialog
				// is reused rather than stacked.
				if (showProgressTips
						&& !LoadingDialogManager.getInstance().isShowing()) {
					LoadingDialogManager
							.getInstance()
							.show(
									activity,
									ResourceUtils.getString(R.string.enterprise_sort_3),
									true, true);
				}

				List<String> uploadFiles = new ArrayList<String>();
				uploadFiles.add(finalFile.getAbsolutePath());
				uploadService.uploadFile(uploadFiles, true, getAppId(),
						"temp");
			}
		});
	}
	
	@Override
	public void onUploadFailed(final String msg) {

		// Only the dismissal is posted to the main thread. The failure reply below is sent on the
		// thread that runs this callback.
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (LoadingDialogManager.getInstance().isShowing()) {
					LoadingDialogManager.getInstance().dismiss();
				}
			}
		});
        
		jsResponse.setSuccess(false);
		jsResponse.setMessage(msg);
		jsResponse.send();
		uploadService.removeListener(this);
	}
	
	@Override
	public void onUploadSuccess(String bucket, String serverId, String md5) {
		// Here the dismissal runs on the calling thread, unlike onUploadFailed, which posts it.
		if (LoadingDialogManager.getInstance().isShowing()) {
			LoadingDialogManager.getInstance().dismiss();
		}

		jsResponse.setSuccess(true);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("serverId", serverId);
			// Echoes the requested localId so the page can pair the server id with its local file.
			jsonObject.put("localId", localId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsResponse.setData(jsonObject);
		jsResponse.send();
		uploadService.removeListener(this);
	}

}
