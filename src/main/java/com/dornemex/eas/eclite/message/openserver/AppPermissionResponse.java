package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Who may open an app, as the server keeps it.
 */
public class AppPermissionResponse extends NetResponse {
    public PermissionDetail detail;

    @Override
    protected void decode(String data) {
        detail = new Gson().fromJson(data, PermissionDetail.class);
    }

    /** The app's open scope: the ids of the people, departments and roles it is open to. */
    public static class PermissionDetail implements Serializable {
        public List<String> personIds;
        public List<String> orgIds;
        public List<String> roleIds;

        /** How many people, departments and roles the app is open to. */
        public int count() {
            return size(personIds) + size(orgIds) + size(roleIds);
        }

        private static int size(List<String> ids) {
            return ids == null ? 0 : ids.size();
        }
    }
}
