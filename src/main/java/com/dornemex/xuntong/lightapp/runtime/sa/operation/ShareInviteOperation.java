/*
 * Shows an invite-sharing dialog for a JS request and reports the outcome asynchronously. The
 * constructor registers resultReceiver for two broadcast actions. The dialog is created once,
 * reused, and shown on the main thread with the requested "shareWay". Either the cancel button or
 * an invite-join-group broadcast ends the request, and each of those paths also unregisters the
 * receiver.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.melvenix.android.dailog.ShareInviteDialog;
import com.ten.cyzj.R;

import org.json.JSONException;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;

public class ShareInviteOperation extends Operation {
	/**
	 * Created on the first execute and reused by later calls on the same operation.
	 */
	private ShareInviteDialog shareDialog = null;
	public ShareInviteOperation(Activity activity, Object... args) {
		super(activity, args);
		IntentFilter filter = new IntentFilter();
        filter.addAction("define_extcontact_add_friend");
        filter.addAction("com.galvonex.share.invitejoingroup");
        // Registered at construction. onReceive acts only on the invite-join-group action, so the
        // add-friend broadcast is received but ignored.
        activity.registerReceiver(resultReceiver, filter);
	}

	@Override
	public void execute(final JsRequest request, final JsResponse response) throws Exception {
		response.setAsync(true);
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (shareDialog == null) {
						shareDialog = new ShareInviteDialog(activity);
					}
					// getString throws JSONException when "shareWay" is missing. The catch below
					// turns that into a failure carrying the exception's message.
					shareDialog.setShareWay(request.getParams().getString("shareWay"));
					shareDialog.setHintText(ResourceUtils.getString(R.string.ext_578));
					shareDialog.showDialog();
					// The cancel listener is attached after showDialog. It dismisses the dialog,
					// fails with error code 1 and unregisters the receiver.
					shareDialog.setCancelClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							shareDialog.dismiss();
							jsResponse.setSuccess(false);
							jsResponse.setMessage(ResourceUtils.getString(R.string.user_cancel));
							jsResponse.setErrorCode(1);
							jsResponse.send();
							activity.unregisterReceiver(resultReceiver);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					response.setSuccess(false);
					response.setMessage(e.getMessage());
					response.send();
				}
			}
		});
	}
	
	/**
	 * An isSuccess extra of true reports success with code 0. False or a missing extra reports a
	 * cancel with code 1. In both cases the receiver unregisters itself, so later broadcasts no
	 * longer reach this request.
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galvonex.share.invitejoingroup".equals(intent
                    .getAction())) {
                if (intent.getBooleanExtra("isSuccess", false) == false) {
        			jsResponse.setSuccess(false);
        			jsResponse.setMessage(ResourceUtils.getString(R.string.user_cancel));
        			jsResponse.setErrorCode(1);
        			jsResponse.send();
                } else {
                	jsResponse.setSuccess(true);
        			jsResponse.setMessage(ResourceUtils.getString(R.string.share_success));
        			jsResponse.setErrorCode(0);
        			jsResponse.send();
                }
                activity.unregisterReceiver(resultReceiver);
            }
        }
    };
}
