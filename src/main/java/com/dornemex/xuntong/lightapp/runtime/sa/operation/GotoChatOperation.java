/*
 * Opens a chat screen on request from a web page, either with a person named by openId or with a
 * group named by groupId, and reports the outcome through the JsResponse. execute picks one of
 * four paths: a local lookup for ids ending in AvatarUtils.ID_SUFFIX, a background
 * local-then-public-account lookup for "XT-" ids, a server lookup by openId for any other id, or a
 * group check when only groupId is set. Person paths end in openChat, which builds the
 * ChatActivity intent. On the paths that honour isPopToRoot the chat is started for result with
 * RequestCodes.REQUEST_CHAT, and onActivityResult then brings up the workbench.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import common.ActivityUtils;
import common.ActivityUtils2;
import common.ResourceUtils;
import common.StringUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ten.cyzj.R;
import com.galvonex.im.chat.ui.ChatActivity;

import settings.AvatarUtils;
import kd.ActivityResultListener;
import groupcheck.GroupCheckCallback;
import groupcheck.GroupChecker;
import publicaccount.PublicAccountResponse;
import publicaccount.PublicAccountsInfoRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import netcallback.NetworkCallback;
import async.AsyncExecutor;

/**
 * JS 聊天接口
 */
public class GotoChatOperation extends BaseOperation implements ActivityResultListener {
    public GotoChatOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final JsRequest req, final JsResponse resp) throws Exception {
        // With no params the failure is only set, not sent, and setAsync is not called, so the
        // bridge reads the result synchronously.
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        resp.setAsync(true);
        // optString yields "" for missing keys, which is why the StringUtils.isEmpty checks below
        // work; openId is tested first, so it wins when both openId and groupId are given.
        final String openId = params.optString("openId");
        final String groupId = params.optString("groupId");
        final boolean popToRoot = params.optBoolean("isPopToRoot", false);
        final String draft = params.optString("draft");
        final String msgId = params.optString("msgId");

        if (!StringUtils.isEmpty(openId)) {
            // Suffixed ids are resolved from the local store only, with no network call. An
            // external friend opens a chat; anyone else, including an id not found locally, opens
            // the person info page with -1, and success is reported either way.
            if (openId.endsWith(AvatarUtils.ID_SUFFIX)) {
                PersonDetail person = PersonDao.getInstance().queryPerson(openId, false);
                if (person != null && person.isExtFriend()) {
                    // Both branches amount to openChat(person, draft, msgId, popToRoot).
                    if (popToRoot) {
                        openChat(person, draft, msgId, true);
                    } else {
                        openChat(person, draft, msgId, false);
                    }
                } else {
                    ActivityUtils.openPersonInfoById(activity, openId, -1);
                }
                resp.success(null);

            } else if (openId.startsWith("XT-")) {
                openPersonChatByOpenId(openId);
                return;
            } else {
                // Any other openId is looked up on the server, authenticated with the stored user
                // token.
                GetPersonByOpenIdRequest request = new GetPersonByOpenIdRequest();
                request.setOpenId(openId);
                request.setToken(UserPrefs.getToken());
                NetClient2.send(request, new GetPersonByOpenIdResponse(),
                        new NetworkCallback<BaseResponse2>() {
                            @Override
                            public void onSuccess(BaseResponse2 baseResponse2) {
                                // If the activity has been destroyed while waiting, the callback
                                // stops here and the page gets no reply.
                                if (!ActivityUtils2.isAlive(activity)) {
                                    return;
                                }
                                if (baseResponse2.isSuccess()) {
                                    PersonDetail detail = ((GetPersonByOpenIdResponse) baseResponse2).getPerson();
                                    if (detail == null) {
                                        resp.setSuccess(false);
                                        resp.setError(ResourceUtils.getString(R.string.js_bridge_3));
                                        resp.send();
                                        return;
                                    }
                                    // A person in the same company, where Me's open_eid equals
                                    // detail.eid, gets a chat directly and isPopToRoot is
                                    // honoured.
                                    if (TextUtils.equals(Me.get().open_eid, detail.eid)) {
                                        if (popToRoot) {
                                            openChat(detail, draft, msgId, true);
                                        } else {
                                            openChat(detail, draft, msgId, false);
                                        }
                                        resp.setSuccess(true);
                                        resp.send();
                                    } else if (!StringUtils.isEmpty(detail.wbUserId)) {
                                        PersonDetail wbPerson = new PersonDetail();
                                        String userId;
                                        userId = detail.wbUserId;
                                        wbPerson.id = userId + AvatarUtils.ID_SUFFIX;
                                        wbPerson.name = StringUtils.isEmpty(detail.userName) ? detail.name
                                                : detail.userName;
                                        wbPerson.photoUrl = detail.photoUrl;
                                        wbPerson.status = detail.status;
                                        wbPerson.jobTitle = detail.jobTitle;
                                        wbPerson.defaultPhone = detail.defaultPhone;
                                        wbPerson.department = detail.department;
                                        openChat(wbPerson, draft, msgId, false);
                                        resp.success(null);
                                    } else {
                                        resp.setSuccess(false);
                                        resp.setError(ResourceUtils.getString(R.string.js_bridge_3));
                                        resp.send();
                                    }
                                } else {
                                    // A server-side failure forwards the server's error message to
                                    // the page.
                                    resp.fail(baseResponse2.getError().getMessage());
                                }
                            }
                        });
            }
        } else if (!StringUtils.isEmpty(groupId)) {
            // The group chat opens only when the check reports success; otherwise js_bridge_4 is
            // returned.
            new GroupChecker(new GroupCheckCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        // CLEAR_TOP closes any activities above an existing ChatActivity in the
                        // task instead of stacking a second chat on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("groupId", groupId);

                        if (!StringUtils.isEmpty(draft)) {
                            intent.putExtra("draft", draft);
                        }
                        if (!TextUtils.isEmpty(msgId)) {
                            intent.putExtra("msgId", msgId);
                        }
                        // Started for result only when isPopToRoot is set, so that
                        // onActivityResult can then show the workbench.
                        if (popToRoot) {
                            activity.startActivityForResult(intent, RequestCodes.REQUEST_CHAT);
                        } else {
                            activity.startActivity(intent);
                        }
                        resp.setSuccess(true);
                        resp.send();
                    } else {
                        resp.setSuccess(false);
                        resp.setError(ResourceUtils.getString(R.string.js_bridge_4));
                        resp.send();
                    }
                }
            }, groupId).check(groupId);
        } else {
            // Neither openId nor groupId was given.
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_5));
            resp.send();
        }
    }

    /**
     * Resolves an "XT-" id off the main thread and then opens a chat, or fails with js_bridge_3 if
     * nothing matched.
     */
    private void openPersonChatByOpenId(final String openId) {
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {
            // Written in doInBackground and read in onSuccess, so it carries the lookup result
            // across threads within this one task.
            PersonDetail detail = null;

            @Override
            public void doInBackground(Object data) throws AbsException {
                detail = PersonDao.getInstance().queryPerson(openId, false);
                if (detail == null) {
                    // Not in the local store, so the id is sent as public-account ids in a
                    // one-element JSON array, for example ["XT-abc"].
                    PublicAccountsInfoRequest request = new PublicAccountsInfoRequest();
                    JSONArray array = new JSONArray();
                    array.put(openId);
                    request.ids = array.toString();
                    PublicAccountResponse response = new PublicAccountResponse();
                    NetClient.send(request, response);
                    if (response.accounts != null && !response.accounts.isEmpty()) {
                        for (int i = 0; i < response.accounts.size(); i++) {
                            // Only an exact id match is taken, and the first one found wins.
                            if (response.accounts.get(i).id.equals(openId)) {
                                detail = response.accounts.get(i);
                                break;
                            }
                        }
                    }
                    // Every returned account is saved locally, so a later call with the same id
                    // can be answered from the local store.
                    PersonDao.getInstance().savePersons(response.accounts, false);
                }
            }

            // On failure no chat is opened, and the page is told.
            @Override
            public void onFail(Object data, AbsException e) {
                resp.fail(e.getMessage());
            }

            @Override
            public void onSuccess(Object data) {
                if (detail != null) {
                    // Opens with an empty draft, no msgId and no result request, whatever
                    // isPopToRoot said.
                    openChat(detail, "", null, false);
                    resp.success(null);
                } else {
                    resp.fail(ResourceUtils.getString(R.string.js_bridge_3));
                }
            }
        });
    }

    /**
     * Builds the chat intent from the person. draft and msgId are added only when non-empty, so
     * ChatActivity sees them as absent rather than blank. is4R selects startActivityForResult with
     * REQUEST_CHAT, which is what later triggers onActivityResult.
     */
    private void openChat(PersonDetail person, String mContent, String msgId, boolean is4R) {
        Intent intent = new Intent();

        intent.putExtra("userId", person.id);
        intent.putExtra("header", person);
        intent.putExtra("title", person.name);
        intent.putExtra("hasOpened", person.hasOpened());
        intent.putExtra("defaultPhone", person.defaultPhone);
        if (!StringUtils.isEmpty(mContent)) {
            intent.putExtra("draft", mContent);
        }
        if (!TextUtils.isEmpty(msgId)) {
            intent.putExtra("msgId", msgId);
        }
        intent.setClass(activity, ChatActivity.class);

        if (is4R) {
            activity.startActivityForResult(intent, RequestCodes.REQUEST_CHAT);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning REQUEST_CHAT chat shows the workbench; the method returns false in both
        // cases.
        if (requestCode == RequestCodes.REQUEST_CHAT) {
            HomeMainFragmentActivity.showWorkBench(activity);
            return false;
        }
        return false;
    }
}
