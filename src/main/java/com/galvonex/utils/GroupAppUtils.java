package com.galvonex.utils;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.AppPrefs;
import appmsg.AppMessageItem;
import common.EventBus;
import imevent.GroupAppEvent;

/**
 * The group apps of the chats' function panel: the server's list, kept in the app's settings
 * ("group_apps") by group type.
 */
public class GroupAppUtils {
    private static final String KEY = "group_apps";

    /** The kept apps of chats of the group type ("1" a chat of two, "2" a group); empty when none is kept. */
    public static List<AppMessageItem> getGroupApps(String groupType, String status) {
        List<AppMessageItem> apps = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(AppPrefs.getInstance().getString(KEY, "{}"));
            JSONArray list = all.optJSONArray(groupType);
            if (list != null) {
                apps = new Gson().fromJson(list.toString(), new TypeToken<List<AppMessageItem>>() { }.getType());
            }
        } catch (Exception e) {
            // nothing kept that can be read
        }
        return apps;
    }

    /** Keeps the apps of the group type as they are now, e.g. with a "new" mark cleared. */
    public static void saveGroupApps(String groupType, List<AppMessageItem> apps) {
        try {
            JSONObject all = new JSONObject(AppPrefs.getInstance().getString(KEY, "{}"));
            all.put(groupType, new JSONArray(new Gson().toJson(apps)));
            AppPrefs.getInstance().putString(KEY, all.toString());
        } catch (Exception e) {
            // the kept list stays
        }
    }

    /**
     * Fetches the group apps from the server and keeps them; with {@code notify}, the app's bus
     * hears of it (GroupAppEvent).
     */
    public static void refreshGroupApps(final boolean notify) {
        NetManager.getInstance().sendRequest(new JSONRequest("openapi/client/v1/groupassist/groupApp/list", "{}",
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        AppPrefs.getInstance().putString(KEY, inKeptOrder(result));
                        if (notify) {
                            EventBus.getInstance().post(new GroupAppEvent());
                        }
                    }

                    @Override
                    protected void onFail(com.galvonex.networksdk.exception.NetworkException exception) {
                    }
                }));
    }

    /** The fetched apps of each group type in the order kept on the device (the sort screen's), new ones last. */
    private static String inKeptOrder(String result) {
        try {
            JSONObject fetched = new JSONObject(result);
            JSONArray types = fetched.names();
            for (int i = 0; types != null && i < types.length(); i++) {
                String type = types.getString(i);
                final List<String> kept = new ArrayList<>();
                for (AppMessageItem app : getGroupApps(type, "1")) {
                    kept.add(app.getAppUrl());
                }
                List<AppMessageItem> apps = new Gson().fromJson(fetched.getJSONArray(type).toString(),
                        new TypeToken<List<AppMessageItem>>() { }.getType());
                Collections.sort(apps, (a, b) -> Integer.compare(rank(kept, a), rank(kept, b)));
                fetched.put(type, new JSONArray(new Gson().toJson(apps)));
            }
            return fetched.toString();
        } catch (Exception e) {
            return result;
        }
    }

    private static int rank(List<String> kept, AppMessageItem app) {
        int index = kept.indexOf(app.getAppUrl());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
