/*
 * Lets a page pick people. execute opens the group member picker for result with SELECT_PERSON,
 * passing the multi-select and org-hiding options, and records whether extra was "email". The
 * selection is read from the shared PersonSelectCache, which is cleared right after, rather than
 * from the result intent. Without email mode each person's personId, personName and avatarUrl are
 * sent at once. In email mode the ids go to a network person query instead, and its answer adds
 * each person's E-type login contacts as an emails array.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import common.ActivityUtils;
import common.ResourceUtils;
import common.StringUtils;
import kd.ActivityResultListener;
import netcallback.NetworkCallback;
import cb.PersonSelectCache;
import common.ActivityUtils2;
import logging.Logger;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import com.dornemex.eas.eclite.message.openserver.PersonQueryParams;
import com.dornemex.eas.eclite.message.openserver.PersonQueryResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.ten.cyzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import picker.GroupMemberPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人
 */
public class SelectPersonOperation extends BaseOperation implements
		ActivityResultListener {

	/**
	 * Set by execute when extra is "email"; execute never sets it back to false, only sendPersons
	 * does after starting the email query.
	 */
	protected boolean emailMode = false;

	public SelectPersonOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void execute(JsRequest jsRequest, JsResponse responder)
			throws Exception {
		JSONObject obj = jsRequest.getParams();
		if (obj == null) {
			responder.setSuccess(false);
			responder.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}
		responder.setAsync(true);
		boolean isMultiple = obj.optBoolean("isMulti");
		// hideOrg defaults to true, so the org view is hidden unless the page passes false.
		boolean hideOrg = obj.optBoolean("hideOrg", true);
		String extra = obj.optString("extra");
		if ("email".equals(extra)) {
			this.emailMode = true;
		}
		Bundle bundle = new Bundle();
		PersonContactResultBackType resultBackType = new PersonContactResultBackType();
		resultBackType.setNeedPersonListBack(true);
		bundle.putSerializable("personcontactselect_needresult_type",
				resultBackType);
		bundle.putString("intent_is_from_type_key",
				"is_from_lightapp");
		bundle.putBoolean("is_multiple_choice", isMultiple);
		bundle.putBoolean("intent_isfrom_light_app_selectPerson", true);
		if (hideOrg) {
			bundle.putBoolean("intent_is_org_hidden_mode", true);
		}
		ActivityUtils.startActivityForResult(activity,
				GroupMemberPicker.class, bundle,
				RequestCodes.SELECT_PERSON);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == RequestCodes.SELECT_PERSON) {
			onPersonResult(resultCode, data);
			// Returns true only for SELECT_PERSON results.
			return true;
		}
		return false;
	}

	private void onPersonResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			@SuppressWarnings("unchecked")
			List<PersonDetail> persons = PersonSelectCache
					.getInstance().<PersonDetail>getPersons();
			// The cache is cleared after reading, so a later pick does not see this selection.
			PersonSelectCache.getInstance().setPersons(null);
			if (persons != null && persons.size() > 0) {
				sendPersons(persons);
			} else {
				// An empty selection fails with an empty message.
				responder.fail("");
			}

		} else {
			responder.fail(ResourceUtils.getString(R.string.user_cancel));
		}
	}

	private void sendPersons(final List<PersonDetail> persons) {
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			if (emailMode) {
				ArrayList<String> list = new ArrayList<String>();
				for (PersonDetail detail : persons) {
					list.add(detail.id);
				}
				JSONArray ids = new JSONArray(list);
				PersonQueryParams params = new PersonQueryParams();
				params.personIds = ids.toString();
				NetworkCallback<BaseResponse2> callback = new NetworkCallback<BaseResponse2>() {

					@Override
					public void onSuccess(BaseResponse2 response) {
						// The answer is dropped when the activity is no longer alive by the time
						// the query returns.
						if (!ActivityUtils2.isAlive(activity)) {
							return;
						}
						if (response.isSuccess()) {
							PersonQueryResponse response2 = (PersonQueryResponse) response;
							if (response2.persons == null) {
								responder.fail("");
								return;
							}
							for (int i = 0; i < response2.persons.size(); i++) {
								JSONArray emails = new JSONArray();
								JSONObject personObj = new JSONObject();
								String id = response2.persons.get(i).id;
								String name = response2.persons.get(i).name;
								String photoUrl = response2.persons.get(i).photoUrl;
								// A person with an empty id still gets an entry in the array,
								// holding only its emails.
								if (!StringUtils.isEmpty(id)) {
									try {
										personObj.put("personId", id);
										personObj.put("personName", name);
										personObj.put("avatarUrl", photoUrl);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								if (response2.persons.get(i).mLoginContacts != null) {
									for (int j = 0; j < response2.persons.get(i).mLoginContacts
											.size(); j++) {
										// Only contacts whose type is "E" count as emails, and
										// blank values are skipped.
										if (response2.persons.get(i).mLoginContacts
												.get(j).type
												.equals("E")) {
											String email = response2.persons.get(i).mLoginContacts
													.get(j).value;
											if (!StringUtils.isBlank(email)) {
												emails.put(email);
											}
										}
									}
								}

								try {
									personObj.put("emails", emails);
									array.put(personObj);
									// Putting the shared array on every pass leaves obj holding
									// the full list after the loop; zero returned persons leaves
									// obj empty, so the page gets {}.
									obj.put("persons", array);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (obj != null) {
								responder.success(obj);
							}
						} else {
							responder.fail("");
						}
					}
				};
				NetClient2.send(params, new PersonQueryResponse(), callback);
				// Cleared once the request is queued; the callback does not read the flag.
				this.emailMode = false;
			} else {
				for (PersonDetail detail : persons) {
					String id = detail.id;
					String name = detail.name;
					String photoUrl = detail.photoUrl;
					// Outside email mode, people with an empty id are left out entirely.
					if (!StringUtils.isEmpty(id)) {
						JSONObject sub = new JSONObject();
						sub.put("personId", id);
						sub.put("personName", name);
						sub.put("avatarUrl", photoUrl);
						array.put(sub);
					}
				}
				JSONObject result = new JSONObject();
				result.put("persons", array);
				responder.success(result);
			}
		} catch (Exception e) {
			// Any exception is only logged, and no answer is sent to the page on this path.
			Logger.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
		}
	}
}
