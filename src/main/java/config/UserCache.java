package config;

import util.SpStore;

/**
 * The last signed-in user's ids, kept in the SpStore "user_cache"; read where the in-memory user
 * (Me) is not filled yet.
 */
public class UserCache {

    private static UserCache instance;

    private final SpStore store = new SpStore("user_cache");

    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public String getString(String key) {
        return store.getString(key);
    }

    public String getUserId() {
        return getString("xt_me_id");
    }

    public String getOpenToken() {
        return getString("openToken");
    }
}
