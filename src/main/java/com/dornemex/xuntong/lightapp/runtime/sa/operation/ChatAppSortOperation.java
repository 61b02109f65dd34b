/*
 * Opens a chat app sorting screen for a JS bridge request and replies when it closes. handle reads
 * groupId, groupType and groupRange, marks the response async and starts the screen with
 * REQUEST_CHAT_APP_SORT. onActivityResult matches that code and replySortResult answers through
 * the inherited resp with an empty success object or error code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import com.ten.cyzj.R;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;
import common.ResourceUtils;

import org.json.JSONObject;

/**
 * 聊天应用排序
 */

public class ChatAppSortOperation extends BaseOperation implements ActivityResultListener {

	public ChatAppSortOperation(Activity activity) {
		super(activity);
	}

	/**
	 * 回调给JS
	 */
	private void replySortResult(int resultCode, Intent intent){
		// Only RESULT_OK counts as success; a cancel or any other code fails with code 1 and no
		// error text. The returned intent is not read.
		if(resultCode == Activity.RESULT_OK){
			JSONObject respJson = new JSONObject();
			resp.setData(respJson);
			resp.setSuccess(true);
			resp.send();

		}else{
			resp.setSuccess(false);
			resp.setErrorCode(1);
			resp.send();
		}
	}

	@Override
	public void handle(JsRequest request, JsResponse response) throws Exception {
		JSONObject itemParams = request.getParams();
		if (itemParams == null) {
			response.setSuccess(false);
			response.setError(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}
		response.setAsync(true);

		String comparator = itemParams.optString("groupId"); //群组参数
		String appType = itemParams.optString("groupType");
		String appRange = itemParams.optString("groupRange");

		startChatAppSortActivity(activity,comparator,appType,appRange);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false whether or not the code matched, so handling this result gives the caller
		// the same value as an unrelated one.
		if (requestCode == RequestCodes.REQUEST_CHAT_APP_SORT){
			replySortResult(resultCode, data);
		}

		return false;
	}

	/**
	 * 启动排序界面
	 */
	private void startChatAppSortActivity(Activity activity, String comparator,String appType, String appRange) {
		Intent intent;
		// API level 11 and above get ChatAppSortActivity and older devices get the compat screen.
		// Both receive the same three extras, keyed by ChatAppSortActivity's constants.
		if (Build.VERSION.SDK_INT >= 11) {
			intent = new Intent(activity, ChatAppSortActivity.class);
		} else {
			intent = new Intent(activity, ChatAppSortActivityCompat.class);
		}
		intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_ID, comparator);
		intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE, appRange);
		intent.putExtra(ChatAppSortActivity.EXTRA_GROUP_TYPE, appType);
		activity.startActivityForResult(intent, RequestCodes.REQUEST_CHAT_APP_SORT);
	}
}
