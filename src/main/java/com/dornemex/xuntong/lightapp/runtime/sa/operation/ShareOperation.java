/*
 * Opens a share flow from a light app. handle branches on "shareType". A card share first posts
 * its card state to a gateway endpoint through sendCardMessage; onCardMessageSaved then writes the
 * returned card id, data and time back into the request parameters and runs handleShare. Other
 * share types go straight to handleShare. handleShare copies the request fields into a Bundle and
 * starts either a forwarding selector or a contact selector, in some cases after resolving an
 * openId asynchronously. Large images are passed by cache-file path instead of inline data.
 * resolvePersons turns an id string into cached person details for preselection.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ten.cyzj.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.OpenIdResolver;
import com.galvonex.utils.ThumbnailDecoder;
import common.ActivityUtils;
import common.ResourceUtils;
import common.StringUtils;
import util.Base64Utils;
import digest.Md5Utils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import provider.LightAppInfoProvider;
import parser.ConfigParser;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOperation extends Operation {

	/**
	 * The extra args go to the superclass; findParam later looks among them by class.
	 */
	public ShareOperation(Activity context, Object... args) {
		super(context, args);
	}

	private void handleShare(final JsRequest request, final JsResponse response) throws Exception {
		// The provider may be null. When present, it supplies the fallback id for both lightAppId
		// and appId whenever those parameters are empty.
		LightAppInfoProvider provider = (LightAppInfoProvider) findParam(LightAppInfoProvider.class);
		JSONObject object = request.getParams();
		// Sets the failure and error, then returns without opening any screen.
		if (object == null) {
			response.setSuccess(false);
			response.setError(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}

		String personIds = object.optString("personIds");
		JSONArray ignoreIds = object.optJSONArray("ignore");
		JSONArray showIds = object.optJSONArray("selected");
		String theme = object.optString("theme");
		String text = object.optString("text");
		String imageData = object.optString("imageData", "");
		String lightAppId = object.optString("lightAppId");
		if (TextUtils.isEmpty(lightAppId) && provider != null) {
			lightAppId = provider.getAppId();
		}

		String shareType = object.optString("shareType");
		String appId = object.optString("appId");
		if (TextUtils.isEmpty(appId) && provider != null) {
	        appId = provider.getAppId();
        }

		String appName = object.optString("appName");
		String title = object.optString("title");
		String content = object.optString("content");
		String thumbData = object.optString("thumbData");
		if (!TextUtils.isEmpty(thumbData)) { //缩略图
			// Only a non-empty thumbnail is run through ThumbnailDecoder; an empty one stays
			// empty.
			thumbData = ThumbnailDecoder.decode(thumbData);
        }
		String thumbUrl = object.optString("thumbUrl");
		// 卡片消息参数组织
		if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
			// For card shares, the "thumbUrl" bundle entry carries this JSON instead of a URL. It
			// holds the card id, card JSON and creation time that onCardMessageSaved stored under
			// the _android_local_ keys, plus the forwarding and notify controls.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cardId", object.optString("_android_local_card_id"));
			jsonObject.put("cardJson", object.optString("_android_local_card_json"));
			jsonObject.put("createTime", object.optLong("_android_local_card_createTime"));
			jsonObject.put("forwardControl", object.optInt("forwardControl", 0));
			jsonObject.put("onlyTo", object.optJSONArray("onlyTo"));
			jsonObject.put("notifyTo", object.optJSONArray("notifyTo"));
			jsonObject.put("notifyToAll", object.optBoolean("notifyToAll"));
			thumbUrl = jsonObject.toString();
		}
		String webpageUrl = object.optString("webpageUrl");
		String cellContent = object.optString("cellContent");
		String sharedObject = object.optString("sharedObject");
		String callbackUrl = object.optString("callbackUrl");
		String unreadMonitor = object.optString("unreadMonitor", "0");
		boolean toChat = object.optBoolean("toChat");
		ArrayList<ExclusiveRedPacketPerson> peroon = new ArrayList<>();

		// Defaults to true and is stored as intent_extra_extfriend.
		boolean isShowExt = object.optBoolean("isShowExt", true);
		boolean hasCustomParams = object.has("params");
		String groupId = null,groupClass = null,personId = null;

		String redpkgExtType = null;
		String redpkgTemplateId = null;

		String primaryContent = null;
		String contentUrl = null;
		// -1 marks "not given", so customStyle is put into the bundle only when it is not -1. Note
		// that when "params" exists without "customStyle", optInt yields 0, so the bundle gets
		// customStyle 0.
		int customStyle = -1;
		String openId = null;
		if (hasCustomParams) {
			// Each field re-reads "params". A JSONException, e.g. a "users" entry that is not an
			// object, stops reading at that point: fields read earlier keep their values and the
			// later ones stay null.
			try {
				groupId = object.getJSONObject("params").optString("groupId");
				groupClass = object.getJSONObject("params").optString("groupClass");
				personId = object.getJSONObject("params").optString("personId");
				openId = object.getJSONObject("params").optString("openId");
				//获取多人对话信息
				JSONArray usersArray = object.getJSONObject("params").optJSONArray("users");
				// Each users entry becomes an ExclusiveRedPacketPerson with its avatar, wbUseId
				// and name. The list goes into the bundle only when it is non-empty.
				if (usersArray != null && usersArray.length() > 0) {
					for (int i = 0; i < usersArray.length(); i++) {
						ExclusiveRedPacketPerson personInfo = new ExclusiveRedPacketPerson();
						personInfo.avatarUrl = usersArray.getJSONObject(i).optString("avatarUrl");
						personInfo.wbUseId = usersArray.getJSONObject(i).optString("wbUseId");
						personInfo.name = usersArray.getJSONObject(i).optString("name");
						peroon.add(personInfo);
					}
				}
				redpkgExtType = object.getJSONObject("params").optString("redpkgExtType");
				// redpkgTemplateId stays null unless the key exists, so it is left out of the
				// bundle.
				if (object.getJSONObject("params").has("redpkgTemplateId")) {
					redpkgTemplateId = object.getJSONObject("params").optString("redpkgTemplateId");
                }
				customStyle = object.getJSONObject("params").optInt("customStyle");
				primaryContent = object.getJSONObject("params").optString("primaryContent");
				contentUrl = object.getJSONObject("params").optString("contentUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Bundle bundle = new Bundle();
		bundle.putString("shareType", shareType);
		bundle.putString("appId", appId);
		bundle.putString("appName", appName);
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("thumbData", thumbData);
		bundle.putString("webpageUrl", webpageUrl);
		bundle.putString("cellContent", cellContent);
		bundle.putString("sharedObject", sharedObject);
		bundle.putString("callbackUrl", callbackUrl);
		bundle.putString("lightAppId", lightAppId);
		bundle.putBoolean("toChat", toChat);
		bundle.putString("thumbUrl", thumbUrl);
		bundle.putString("originalEid", Me.get().open_eid);
		bundle.putString("subAppId", ConfigParser.getSubAppId(lightAppId, ""));
		bundle.putString("text", text);

		// For example, a 200,000-character Base64 string is decoded and written to a .jpg in the
		// image cache dir, while a 100,000-character one stays inline. The file name is the MD5 of
		// the Base64 text plus the current thread's CPU time in milliseconds.
		if (imageData.length() > 131072) { //硬编码阈值，到达此阈值的图片进行二进制缓存
			byte[] imageBytes = Base64Utils.decode(imageData);
			String fileName = Md5Utils.md5(imageData) + SystemClock.currentThreadTimeMillis();
			File file = new File(ImageUitls.Paths.imageCacheDir + fileName + ".jpg");
			// An existing file with that name is reused rather than rewritten.
			if (!file.exists()) {
                FileUtils.writeByteArrayToFile(file, imageBytes);
            }

			// Receivers get the path and an empty imageData, so the large string is not carried in
			// the Bundle.
			bundle.putString("imageDataFile", file.getAbsolutePath());
			bundle.putString("imageData", "");
		} else {
			// An IMAGE share with empty imageData fails here before any screen opens. The
			// large-image branch never reaches this check because its data is non-empty.
			if (shareType != null && ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) {
				if (TextUtils.isEmpty(imageData)) {
					response.fail(ResourceUtils.getString(R.string.return_result_image_null)); 
					return;
				}
			}
			bundle.putString("imageData", imageData);
		}
		
		bundle.putString("theme", theme);
		bundle.putString("unreadMonitor", unreadMonitor);
		// groupId wins over personId, so at most one of selectedGroupId or selectedPersonId is
		// set. A resolved openId later overwrites selectedPersonId.
		if (!StringUtils.isEmpty(groupId)) {
			bundle.putString("selectedGroupId", groupId);
		} else if (!StringUtils.isEmpty(personId)) {
			bundle.putString("selectedPersonId", personId);
		}

		bundle.putString("groupClass", groupClass);
		
		if (peroon.size() > 0) {
			bundle.putSerializable("users", peroon);
		}

		if (!StringUtils.isBlank(redpkgExtType)) {
			bundle.putString("redpkgExtType", redpkgExtType);
		}

		if (!TextUtils.isEmpty(redpkgTemplateId)) {
			bundle.putString("redpkgTemplateId", redpkgTemplateId);
		}

		if (!TextUtils.isEmpty(primaryContent)) {
			bundle.putString("primaryContent", primaryContent);
		}

		if (!TextUtils.isEmpty(contentUrl)) {
			bundle.putString("contentUrl", contentUrl);
		}

		if (customStyle != -1) {
			bundle.putInt("customStyle", customStyle);
		}
		
		bundle.putBoolean("intent_extra_extfriend", isShowExt);
		
		//从轻应用内打开转发选择组件
		if (showIds == null) {
			// With no "selected" list, the forwarding selector opens, with the persons from
			// personIds preselected when any resolve.
			ArrayList<PersonDetail> persons = resolvePersons(personIds);
			if (persons != null && persons.size() > 0)
				bundle.putSerializable("selected_person_key", persons);
			bundle.putBoolean("is_from_light_app", true);
			// Without an openId, the activity starts at once and the response stays synchronous.
			// With one, the response is marked async, and the start waits until OpenIdResolver
			// returns an id. That id replaces selectedPersonId, and send follows the start.
			// onFailed reports openid_not_exist only when isError is true.
			if (StringUtils.isEmpty(openId)) {
				ActivityUtils.startActivity(activity, ForwardingSelectActivity.class, bundle);
			} else {
				response.setAsync(true);
				new OpenIdResolver(activity, new OpenIdResolver.OpenIdCallback() {
					@Override
					public void onResolved(String s) {
						bundle.putString("selectedPersonId",s);
						ActivityUtils.startActivity(activity, ForwardingSelectActivity.class, bundle);
						response.send();
					}

					@Override
					public void onFailed(boolean isError) {
						if (isError) {
							response.fail(ResourceUtils.getString(R.string.openid_not_exist));
						}
					}
				}).resolve(openId);
			}
		} else {
			ArrayList<String> blackList = new ArrayList<String>();
			ArrayList<String> whiteList = new ArrayList<String>();
			// Empty ids and the current user's oId are dropped from the whitelist, e.g. ["a", "",
			// own oId] yields ["a"]. Both lists are put only when non-empty.
			for (int i = 0; i < showIds.length(); i++) {
				String id = showIds.optString(i);
				if (!StringUtils.isEmpty(id) && !Me.get().oId.equals(id))  {
					whiteList.add(id);
				}
			}
			if (!whiteList.isEmpty()) {
				bundle.putStringArrayList("extra_whitelist_lightapp", whiteList);
			}
			if (ignoreIds != null) {
				for (int i = 0; i < ignoreIds.length(); i++) {
					String id = ignoreIds.optString(i);
					if (!StringUtils.isEmpty(id)) {
						blackList.add(id);
					}
				}
				if (!blackList.isEmpty()) {
					bundle.putStringArrayList("extra_blacklist_lightapp", blackList);
				}
			}
			// Same openId handling as the forwarding branch, but it opens the contact selector.
			if (StringUtils.isEmpty(openId)) {
				ActivityUtils.startActivity(activity, PersonContactsSelectActivity.class, bundle);
			} else {
				response.setAsync(true);
				new OpenIdResolver(activity, new OpenIdResolver.OpenIdCallback() {
					@Override
					public void onResolved(String s) {
						bundle.putString("selectedPersonId",s);
						ActivityUtils.startActivity(activity, PersonContactsSelectActivity.class, bundle);
						response.send();
					}

					@Override
					public void onFailed(boolean isError) {
						if (isError) {
							response.fail(ResourceUtils.getString(R.string.openid_not_exist));
						}
					}
				}).resolve(openId);
			}
		}
	}
	
	/**
	 * Returns null for an empty id string; otherwise returns a list, possibly empty. A string
	 * containing "[" is parsed as a JSON array, one containing "," is split on commas without
	 * trimming ("a, b" looks up "a" and " b"), and anything else is treated as one id. Ids missing
	 * from Cache or equal to the current user are skipped. A JSON parse error is swallowed,
	 * leaving whatever was added before it.
	 */
	private ArrayList<PersonDetail> resolvePersons(String allIds) {
		ArrayList<PersonDetail> persons = null;
		if (!StringUtils.isEmpty(allIds)) {
			persons = new ArrayList<PersonDetail>();
			if (allIds.contains("[")) {
				try {
					JSONArray array = new JSONArray(allIds);
					if (array.length() > 0) {
						for(int i = 0; i < array.length(); i++) {
							String tmpId = array.optString(i);
							if (!StringUtils.isEmpty(tmpId)) {
								PersonDetail person = Cache.getPersonDetail(tmpId);
								if (person != null && !Me.get().isCurrentMe(tmpId)) {
									persons.add(person);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			} else if (allIds.indexOf(",") != -1) {
				String[] accounts = allIds.split(",");
				for (String no : accounts) {
					PersonDetail person = Cache.getPersonDetail(no);
					if (person != null && !Me.get().isCurrentMe(no)) {
						persons.add(person);
					}
				}
			} else {
				PersonDetail person = Cache.getPersonDetail(allIds);
				if (person != null && !Me.get().isCurrentMe(allIds)) {
					persons.add(person);
				}
			}
		}
		return persons;
	}
	
	
	/**
	 * Holds the gateway reply: the card id, the baseInfo bindData (kept as cardJson) and the
	 * creation time.
	 */
	private static class CardMessageResult {
		String cardId;
		String cardJson;
		long createTime;
		
		CardMessageResult(String cardId, String cardJson, long createTime) {
			this.cardId = cardId;
			this.cardJson = cardJson;
			this.createTime = createTime;
		}
	}
	
	/**
	 * Validates outTrackId, appId and baseState's cardTemplateId, failing the response when any is
	 * empty. It then builds the request body and posts it. callback runs only when the reply
	 * yields both a card id and bindData.
	 */
	private void sendCardMessage(final JSONObject param, final JsRequest request, final JsResponse response, final ValueCallback<CardMessageResult> callback) throws Exception {
		JSONObject baseState = param.optJSONObject("baseState");
		String outTrackId = param.optString("outTrackId");
		String appId = param.optString("appId");
		
		if (TextUtils.isEmpty(outTrackId) || TextUtils.isEmpty(appId)) {
			response.fail("参数错误：outTrackId或appId为空");
			return;
		}
		
		String baseTemplateId = null, baseCardTemplate = null, baseCardData = null;
		if (baseState != null) {
			baseTemplateId = baseState.optString("cardTemplateId");
			baseCardTemplate = baseState.optString("cardTemplate");
			baseCardData = baseState.optString("cardData");
		}
		
		if (TextUtils.isEmpty(baseTemplateId)) {
			response.fail("参数错误：baseState.templateId为空");
			return;
		}
		
		JSONObject reqData = new JSONObject();
		reqData.put("appId", appId);
		reqData.put("outTrackId", outTrackId);
		// The copy constructor keeps only the named keys that exist, which are then renamed. For
		// example, {"cardTemplateId":"t1","cardData":"d","x":1} becomes
		// {"templateId":"t1","dataContent":"d"}.
		JSONObject baseInfo = new JSONObject(baseState, new String[] {"cardTemplateId", "cardData"});
		baseInfo.put("templateId", baseInfo.optString("cardTemplateId"));
		baseInfo.put("dataContent", baseInfo.optString("cardData"));
		baseInfo.remove("cardTemplateId");
		baseInfo.remove("cardData");
		reqData.put("baseInfo", baseInfo);
		
		JSONArray personState = param.optJSONArray("personState");
		if (personState != null && personState.length() > 0) {
			final JSONArray personInfoList = new JSONArray();
			JSONObject personInfoObject;
			for (int i = 0, len = personState.length(); i < len; i++) {
				JSONObject personItem = personState.optJSONObject(i);
				if (personItem != null) {
					// Each person entry is renamed the same way, with oids becoming toUserIdList.
					// Null entries are skipped.
					personInfoObject = new JSONObject(personItem, new String[] {"cardTemplateId", "cardData", "oids"});
					personInfoObject.put("templateId", personItem.optString("cardTemplateId"));
					personInfoObject.put("dataContent", personItem.optString("cardData"));
					personInfoObject.put("toUserIdList", personItem.optJSONArray("oids"));
					personInfoObject.remove("cardTemplateId");
					personInfoObject.remove("cardData");
					personInfoObject.remove("oids");
					personInfoList.put(personInfoObject);
				}
			}
			reqData.put("personInfoList", personInfoList);
		}
		
		NetManager.getInstance().sendRequest(new JSONRequest("gateway/groupassist/cardmsg/putCardMsg", reqData.toString(), new Response.Listener<String>() {
			@Override
			protected void onSuccess(String obj) {
				String cardId = null, bindData = null;
				long createTime = 0;
				
				try {
					JSONObject result = new JSONObject(obj);
					// getString throws when cardId is missing. A missing baseInfo makes
					// optJSONObject return null, and the resulting NullPointerException is caught,
					// leaving bindData null. Either case ends in the parse-failure message below.
					// createTime falls back to 0.
					cardId = result.getString("cardId");
					bindData = result.optJSONObject("baseInfo").optString("bindData");
					createTime = result.optLong("createTime");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				boolean success = false;
				if (cardId != null && bindData != null) {
					success = true;
					callback.onReceiveValue(new CardMessageResult(cardId, bindData, createTime));
				}
				
				if (!success) {
					response.fail("putCardMsg请求返回值解析异常");
				}
			}

			@Override
			protected void onFail(NetworkException exception) {
				response.fail("putCardMsg请求报错：" + exception.getErrorMessage());
			}
		}));
	}
	
	private void onCardMessageSaved(JsRequest request, JsResponse response, CardMessageResult result) {
		try {
			// These keys are the ones handleShare reads to build the card JSON it sends as
			// thumbUrl.
			request.getParams().put("_android_local_card_id", result.cardId);
			request.getParams().put("_android_local_card_json", result.cardJson);
			request.getParams().put("_android_local_card_createTime", result.createTime);
			// handle set the response async before the network call. Resetting it here lets the
			// check below tell whether handleShare went async itself for openId resolution.
			// Without the reset, the send below would never run.
			response.setAsync(false);
			handleShare(request, response);
			// When handleShare stayed synchronous and sent nothing, the response is sent here.
			if (!response.isAsync() && !response.isSent()) {
				response.send();
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.fail(e.getMessage());
		}
	}

	@Override
	public void handle(final JsRequest request, final JsResponse response) throws Exception {
		JSONObject object = request.getParams();
		if (object == null) {
			response.setSuccess(false);
			response.setError(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}
		
		String shareType = object.optString("shareType");
		// Card shares wait for the network reply, so the response goes async. Other types run
		// handleShare directly and stay synchronous unless it switches to async for an openId.
		if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
			response.setAsync(true);
			sendCardMessage(object, request, response, (result) -> onCardMessageSaved(request, response, result));
		} else {
			handleShare(request, response);
		}
	}
}
