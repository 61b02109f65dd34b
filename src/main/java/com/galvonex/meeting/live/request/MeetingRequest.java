package com.galvonex.meeting.live.request;

import android.text.TextUtils;

import com.galvonex.meeting.common.request.ResponseCallback;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.Request;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.GsonHolder;

/**
 * The live server's room APIs (/live/room/...): each call posts its form and reads the reply's
 * data by Gson into the callback's type, on the main thread.
 */
public class MeetingRequest {

    /** The outcome of a request; callers override what they handle. */
    public static class Callback<T> extends ResponseCallback<T> {
    }

    /** The outcome of a query. */
    public static class DataCallback<T> extends Callback<T> {
    }

    /** The outcome of a change to the room. */
    public static class ActionCallback extends Callback<Object> {
    }

    /** The room's creator takes a member out of the room. */
    public static void removeMember(String roomId, String userId, Callback callback) {
        send("remove", params(roomId, "userId", userId), Object.class, callback);
    }

    /** Rings an invited member who has not come yet once more. */
    public static void inviteAgain(String roomId, String userId, Callback callback) {
        send("invite/again", params(roomId, "userId", userId), Object.class, callback);
    }

    /** Ends the room; the creator's. */
    public static void closeRoom(String roomId) {
        send("close", params(roomId), Object.class, new Callback<>());
    }

    public static void leaveRoom(String roomId) {
        send("leave", params(roomId), Object.class, new Callback<>());
    }

    /** The ids of those in the room. */
    public static void queryMembers(String roomId, DataCallback callback) {
        send("members", params(roomId), LiveUserCtoModel.class, callback);
    }

    /** The ids of those invited who have not come. */
    public static void queryInvitees(String roomId, DataCallback callback) {
        send("invitees", params(roomId), LiveUserCtoModel.class, callback);
    }

    public static void queryShareList(String roomId, DataCallback<List<LiveShareCtoModel>> callback) {
        send("share/list", params(roomId), new TypeToken<List<LiveShareCtoModel>>() {
        }.getType(), callback);
    }

    public static void addInvitees(String roomId, List<String> userIds, ActionCallback callback) {
        send("invitees/add", params(roomId, "userIds", TextUtils.join(",", userIds)), Object.class, callback);
    }

    /** The room's creator puts a member's video (of source type srcType) on the main screen. */
    public static void setMaster(String roomId, String userId, int srcType, ActionCallback callback) {
        send("master", params(roomId, "userId", userId, "srcType", String.valueOf(srcType)), Object.class, callback);
    }

    private static Map<String, String> params(String roomId, String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    private static void send(String api, Map<String, String> params, Type type, Callback callback) {
        NetManager.getInstance().sendRequest(new Request<Object>(1, UrlUtils.buildUrl("/live/room/" + api), callback) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Object parse(String result) throws ParseException {
                return result == null ? null : GsonHolder.getGson().fromJson(result, type);
            }
        });
    }
}
