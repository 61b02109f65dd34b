/*
 * Opens the QR scanner screen for a JS request and, when "needResult" is 1, returns the scanned
 * text to the page. In that mode execute starts CameraFetureBizActivity for a result under
 * RequestCodes.SCAN_QRCODE. onActivityResult routes that code to handleScanResult, which sends
 * {"qrcode_str": text} or a failure. In any other mode the scanner is only opened and the response
 * is sent at once.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ten.cyzj.R;
import com.galvonex.scan.CameraFetureBizActivity;

import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import common.ActivityUtils;
import common.ResourceUtils;
import common.StringUtils;

public class ScanQrCodeOperation extends Operation implements ActivityResultListener {

    public ScanQrCodeOperation(Activity activity) {
        super(activity);
    }

    /**
     * Only RESULT_OK with non-empty text succeeds. Empty text fails without an error code. A
     * cancel or any other result code fails with error code 1.
     */
    private void handleScanResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("qrcode_string_data");
            if (!StringUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("qrcode_str", result);
                    jsResponse.setData(jsonObject);
                    jsResponse.setSuccess(true);
                    jsResponse.send();
                } catch (JSONException e) {
                    // If building the JSON fails, the exception's message is sent as the error.
                    jsResponse.setError(e.getMessage());
                    jsResponse.send();
                }
            } else {
                jsResponse.setSuccess(false);
                jsResponse.send();
            }
        } else {
            jsResponse.setErrorCode(1);
            jsResponse.setSuccess(false);
            jsResponse.send();
        }
    }

    @Override
    public void execute(JsRequest request, JsResponse response) throws Exception {
        JSONObject requestJsonObject = request.getParams();
        response.setAsync(true);
        if (requestJsonObject == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }
        // When absent, needResult and closeWebView default to 0 and isShowAlbum defaults to true.
        // Any value other than 1 turns the first two off.
        int needResult = requestJsonObject.optInt("needResult");
        int needCloseWebView = requestJsonObject.optInt("closeWebView", 0);
        boolean isShowAlbum = requestJsonObject.optBoolean("isShowAlbum", true);
        if (needResult == 1) {
            Bundle bundle = new Bundle();
            // The bundle tells the scanner it was opened from a light app and whether to offer the
            // album.
            bundle.putString("intent_is_from_type_key", "is_from_lightapp");
            bundle.putBoolean("intent_is_show_album", isShowAlbum);
            ActivityUtils.startActivityForResult(activity, CameraFetureBizActivity.class, bundle, RequestCodes.SCAN_QRCODE);
        } else {
            ActivityUtils.open(activity, CameraFetureBizActivity.class);
            response.send();
        }
        // Closing the web view applies in both modes and happens after the scanner has been
        // started.
        if (needCloseWebView == 1) {
            activity.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SCAN_QRCODE) {
            handleScanResult(resultCode, data);
        }
        return false;
    }
}
