/*
 * Downloads an audio file by serverId for a JS bridge request and answers asynchronously with its
 * local id. handle validates params, registers this object on the shared upload and download
 * service and starts the download with the app id. The callbacks reply through resp and unregister
 * the listener, and the stored serverId filters out events for other downloads.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.ten.cyzj.R;
import com.galvonex.filemanager.api.core.FileDownType;
import common.ResourceUtils;
import services.LifecycleBindManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAudioOperation extends BaseBridgeAction implements LightAppUploadAndDownloadService.DownloadListener {
	
	private LightAppUploadAndDownloadService downloadService;
	
	private String serverId;
	
	DownloadAudioOperation(Activity activity, Object... params) {
		super(activity, params);
	}

	@Override
	public void handle(JsRequest request, JsResponse response) throws Exception {
		super.handle(request, response);
		resp.setAsync(true);
		JSONObject json = request.getParams();

		if (json == null) {
			response.setSuccess(false);
			response.setError(ResourceUtils.getString(R.string.js_bridge_2));
			response.setErrorCode(1);
			resp.send();
			return;
		}

		// optString with a null fallback gives null for a missing key. TextUtils.isEmpty treats
		// null and "" alike, so both fail with code 1.
		serverId = json.optString("serverId", null);
		if (TextUtils.isEmpty(serverId)) {
			response.setSuccess(false);
			response.setError(ResourceUtils.getString(R.string.js_bridge_2));
			response.setErrorCode(1);
			resp.send();
			return;
		}
		
		downloadService = LifecycleBindManager.getUploadAndDownloadService();
		// The listener is added before the download starts so that an early completion event still
		// reaches this object.
		downloadService.addListener(this);

		// 调用接口开始下载文件
		downloadService.downloadFile(serverId, FileDownType.audio,getAppId());
	}

	@Override
	public void onDownloadProgress(String serverId, int progress) {
	}
	
	@Override
	public void onDownloadSuccess(String serverId, String localId) {
		// Events for other server ids are ignored. A match sends one reply with localId and
		// removes the listener so that later events are not answered again.
		if (!TextUtils.equals(this.serverId, serverId)) {
			return;
		}

		resp.setSuccess(true);
		JSONObject respParam = new JSONObject();
		try {
			respParam.put("localId", localId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resp.setData(respParam);
		resp.send();
		
		downloadService.removeListener(this);
		
	}
	
	@Override
	public void onDownloadFailed(String errorInfo) {
		if (!TextUtils.equals(this.serverId, errorInfo)) {
			return;
		}
		resp.setSuccess(false);
		resp.setError(errorInfo);
		resp.send();
		
		downloadService.removeListener(this);
	}

}
