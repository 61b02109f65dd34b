/*
 * Records audio for a page. execute parses a duration in minutes (1 when absent). Inside
 * runWithPermission it checks the microphone permission and, if granted, opens a recording dialog
 * capped at that duration and saving to a path keyed by the callback id. The dialog reports back
 * through this listener: completion answers with the clip's localId, length, format and size, and
 * errors fail with the dialog's message. Without permission the page gets error code 100.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.recordediter.RecordEditerDialog;
import com.ten.cyzj.R;
import com.galvonex.utils.PermissionCallbackUtils;
import com.galvonex.utils.StoragePaths;

import recorder.RecordResultListener;
import common.ResourceUtils;
import permission.PermissionUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音
 */
public class RecordAudioOperation extends ParamOperationBase implements
		RecordResultListener {

	/**
	 * 时长(单位:分钟，默认值1)
	 */
	private int duration;

	public RecordAudioOperation(Activity activity, Object... params) {
		super(activity, params);
	}

	@Override
	public void execute(JsRequest jsRequest, JsResponse responder)
			throws Exception {
		super.execute(jsRequest, responder);
		JSONObject jb = jsRequest.getParams();
		if (jb == null) {
			responder.setSuccess(false); 
			responder.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}
		// A non-numeric value such as "abc" makes Integer.parseInt throw NumberFormatException out
		// of execute.
		String durationStr = jb.optString("duration");
		if (!TextUtils.isEmpty(durationStr)) {
			duration = Integer.parseInt(durationStr);
		} else {
			duration = 1;
		}
		responder.setAsync(true);
		 

		runWithPermission(new Runnable() {
			@Override
			public void run() {
				// On API 23+ the runtime permission is checked directly; if it is missing, it is
				// requested and the page is told of the failure at once, without waiting for the
				// user's choice. Older versions use a callback-based check instead.
				if (Build.VERSION.SDK_INT >= 23) {
					if (PermissionUtils.hasPermission(activity, android.Manifest.permission.RECORD_AUDIO)) {
						showRecordDialog();

					} else {
						PermissionUtils.requestPermissions(activity, 1, android.Manifest.permission.RECORD_AUDIO);
						RecordAudioOperation.this.responder.setSuccess(false);
						RecordAudioOperation.this.responder.setErrorCode(100);
						RecordAudioOperation.this.responder.setErrorMsg(ResourceUtils.getString(R.string.no_permission));
						RecordAudioOperation.this.responder.send();
					}
				} else {
					PermissionCallbackUtils.checkRecordAudio(new PermissionCallbackUtils.PermissionResultListener() {
						@Override
						public void onResult(boolean granted) {
							if (granted) {
								showRecordDialog();
							} else {
								RecordAudioOperation.this.responder.setSuccess(false);
								RecordAudioOperation.this.responder.setErrorCode(100);
								RecordAudioOperation.this.responder.setErrorMsg(ResourceUtils.getString(R.string.no_permission));
								RecordAudioOperation.this.responder.send();
							}
						}
					});
				}


			}
		});



	}

	private void showRecordDialog() {
		String path = StoragePaths.getVoiceRecordPath(getCallbackId());
		RecordEditerDialog record = new RecordEditerDialog(activity);
		record.setSavePath(path);
		record.setRecordListener(RecordAudioOperation.this);
		// Converts minutes to seconds: duration 2 caps the recording at 120.
		record.showWithMaxDuration(duration * 60);
	}


	@Override
	public void onRecordComplete(String localId, long len, String format, long size) {
		JSONObject json = new JSONObject();
		try {
			json.put("localId", localId);
			json.put("len", len);
			json.put("format", format);
			json.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException while filling the fields is only printed, so the page may receive a
		// partly filled object.
		responder.success(json);
	}

	@Override
	public void onRecordError(String msg) {
		responder.fail(msg);
	}

}
