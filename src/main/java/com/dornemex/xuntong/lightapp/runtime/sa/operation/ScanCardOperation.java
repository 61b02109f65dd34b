/*
 * Opens a card-scanning camera screen for a JS bridge request and answers with the recognised card
 * data. handle marks the response async and launches the screen through runTask. onActivityResult
 * takes only REQUEST_SCAN_CARD, parses the card JSON string from the result intent and adds an
 * imgData field built from the cropped image file.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import com.ten.cyzj.R;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.ThumbnailDecoder;
import common.ResourceUtils;
import files.FileUtils;
import logging.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照识别卡片
 */

public class ScanCardOperation extends BaseOperation implements ActivityResultListener {

	public ScanCardOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void handle(JsRequest request, JsResponse response) throws Exception {
		resp.setAsync(true);

		runTask(new Runnable() {
			@Override
			public void run() {
				CameraFetureBizActivity.startForResult(activity, RequestCodes.REQUEST_SCAN_CARD);

			}
		});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code is left to its own listener; a non-OK one is answered
		// as a recognition failure.
		if (requestCode != RequestCodes.REQUEST_SCAN_CARD) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			String cardJsonData = data.getStringExtra("INFO_CARD_JSON_DATA");
			String imgPath = data.getStringExtra("INFO_CARD_CUT_IMG_PATH");

			File imgFile = new File(imgPath);
			String imgData = "";
			// A missing image file leaves imgData as ""; otherwise the file's contents pass
			// through ThumbnailDecoder before being added.
			if (imgFile.exists()) {
				Logger.debug("asos", "imgPath = " + imgPath + " imgSize = " + imgFile.length() / 1024);

				String base64Img = FileUtils.readFile(imgFile);
				imgData = ThumbnailDecoder.decode(base64Img);
			}

			// Success still carries error code 1 and an empty error text; the JSON step below can
			// replace all three.
			resp.setSuccess(true);
			resp.setError("");
			resp.setErrorCode(1);

			JSONObject respParamJson = null;
			try {
				// Card JSON that cannot be parsed fails with card_recognize_error plus a
				// parse-error suffix, again with code 1.
				respParamJson = new JSONObject(cardJsonData);
				respParamJson.put("imgData", imgData);
				resp.setData(respParamJson);
				resp.send();
			} catch (JSONException e) {

				resp.setSuccess(false);
				resp.setError(ResourceUtils.getString(R.string.card_recognize_error) + "：JSON parse error");
				resp.setErrorCode(1);
				resp.send();
				e.printStackTrace();
			}

		} else {
			resp.setSuccess(false);
			resp.setError(ResourceUtils.getString(R.string.card_recognize_error));
			resp.setErrorCode(1);
			resp.send();
		}

		// True comes back for every result with this request code, whether it succeeded or not.
		return true;
	}
}
