package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;

import app.prefs.StoreProvider;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Catches up on the people's details the device missed: fetches the company's people into the
 * cache and keeps the server time they stand at. Blocks; not on the main thread.
 */
public class PersonInfoSync {
    private static final String KEY = "personInfoSyncTs";

    public static long getLocalTimestamp() {
        return StoreProvider.personStore().getLong(KEY);
    }

    public static void sync(long timestamp) {
        Response<String> reply = NetManager.getInstance().performRequest(new JSONRequest("openaccess/user/addressBook", "{}", null));
        if (!reply.isSuccess()) {
            return;
        }
        try {
            JSONArray persons = new JSONArray(reply.getResult());
            for (int i = 0; i < persons.length(); i++) {
                Cache.putPersonDetail(new Gson().fromJson(persons.getString(i), PersonDetail.class));
            }
            StoreProvider.personStore().putLong(KEY, timestamp);
        } catch (JSONException e) {
            // an unreadable reply keeps the old time, so the next push tries again
        }
    }
}
