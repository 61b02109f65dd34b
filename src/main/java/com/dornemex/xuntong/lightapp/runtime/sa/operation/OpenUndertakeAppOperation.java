/*
 * Opens the app that undertakes an action requested by a page. execute reads action, sn and extras
 * from the params and, when action is non-empty, asks a fresh undertake model for the undertakers
 * of that action for the current user's open eid and the host app's id. The model calls back into
 * this object. With one undertaker it looks up that app's URL directly, with several it shows a
 * picker dialog first, and with none it fails. A successful URL lookup answers the page and then
 * launches the app; every failure answers with error code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.ui.model.LightAppUndertakeModel;
import com.melvenix.android.ui.view.LightAppActionDialog;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.ten.cyzj.R;
import com.galvonex.web.ui.LightAppUIHelper;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import provider.LightAppInfoProvider;

import org.json.JSONObject;

/**
 * 打开承接应用
 */
public class OpenUndertakeAppOperation extends BaseOperation implements LightAppUndertakeModel.UndertakeListener {

	/**
	 * Created anew on each execute with this operation as its listener, so its callbacks drive the
	 * rest of the flow.
	 */
	private LightAppUndertakeModel undertakeModel;
	/**
	 * appId and appName are set when an undertaker is chosen and read later in onUndertakeSuccess
	 * to launch the app.
	 */
	private String appId;
	private String appName;
	
	private String action;
	/**
	 * Passed unchanged to each app URL query.
	 */
	private String sn;
	private String extras;

	public OpenUndertakeAppOperation(Activity activity, Object... params) {
		super(activity, params);
	}

	@Override
	public void execute(JsRequest jsRequest, JsResponse responder)
			throws Exception {
		LightAppInfoProvider provider = (LightAppInfoProvider) getProvider(LightAppInfoProvider.class);
		if (provider == null) {
			throw new IllegalArgumentException(
					ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
		}
		this.responder.setAsync(true);
		JSONObject jsonObject = jsRequest.getParams();
		// Missing params answer at once with error code 1 and no model query is made.
		if(jsonObject == null) {
			responder.setSuccess(false);
			responder.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
			responder.setErrorCode(1);
			this.responder.send();
			return;
		}
		action = jsonObject.optString("action");
		sn = jsonObject.optString("sn");
		extras = jsonObject.optString("extras");
		undertakeModel = new LightAppUndertakeModel();
		undertakeModel.setListener(this);
		// optString yields "" for a missing key, so an absent action fails the same way as missing
		// params.
		if (!TextUtils.isEmpty(action)) {
			undertakeModel.queryUndertakers(action, Me.get().open_eid, provider.getAppId());
		} else {
			responder.setSuccess(false);
			responder.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
			responder.setErrorCode(1);
			this.responder.send();
		}
	}

	@Override
	public void onUndertakersLoaded(GetActionUnderTakerParams params) {
		// Exactly one undertaker skips the dialog and goes straight to the URL lookup, whose
		// outcome arrives in onUndertakeSuccess or onAddressError.
		if (params.undertakers != null && params.undertakers.size() == 1) {
			GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(0);
			appId = underTaker.appId;
			appName = underTaker.name;
			undertakeModel.queryAppUrl(appId, sn, underTaker.extras);
			return;
		}
		// Several undertakers let the user choose; a null or empty list falls to the else branch
		// and fails with the app-list error.
		if (params.undertakers != null && params.undertakers.size() > 1) {
			final LightAppActionDialog dialog = new LightAppActionDialog(
					activity);
			dialog.show();
			dialog.setUndertakers(params.undertakers);
			dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dialog.dismiss();
					// The dialog was filled from params.undertakers, so the clicked position
					// indexes the same entry here.
					GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(position);
					appId = underTaker.appId;
					appName = underTaker.name;
					undertakeModel.queryAppUrl(underTaker.appId, sn, underTaker.extras);
				}
			});
			dialog.show();
		} else {
			responder.setSuccess(false);
			responder.setErrorMsg(ResourceUtils.getString(R.string.get_app_list_error));
			responder.setErrorCode(1);
			responder.send();
		}

	}

	@Override
	public void onAppInfoError() {
		responder.setSuccess(false);
		responder.setErrorMsg(ResourceUtils.getString(R.string.get_light_app_info_error));
		responder.setErrorCode(1);
		responder.send();
	}

	@Override
	public void onUndertakeSuccess(String nativeUrl, String weburl) {
		// The page is answered before the app is opened, so the reply does not wait for the
		// launch.
		responder.setSuccess(true); 
		responder.setErrorMsg("");
		responder.setErrorCode(0);
		responder.send();
		
		LightAppUIHelper.goToApp(activity, appId, appName, nativeUrl);
	}

	@Override
	public void onAddressError() {
		responder.setSuccess(false); 
		responder.setErrorMsg(ResourceUtils.getString(R.string.get_light_app_address_error));
		responder.setErrorCode(1);
		responder.send();
	}
}
