package com.galvonex.newappcenter.data;

import com.galvonex.room.appcenter.AppEntity;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of the app centre with its apps in order.
 */
public class AppSortedEntity {
    private String categoryName;
    private ArrayList<AppEntity> apps = new ArrayList<>();

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<AppEntity> getApps() {
        return apps;
    }

    /** Reads one category of the server's reply: its name and its apps, in order. */
    public static AppSortedEntity fromJson(JSONObject json) {
        return new Gson().fromJson(json.toString(), AppSortedEntity.class);
    }
}
