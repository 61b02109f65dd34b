/*
 * Hands out four KvStore subclasses, each named by a fixed prefix plus an id of the signed-in
 * user, so the data of different users stays in separate MMKV files. A lazily created singleton
 * caches one store of each kind. On each request the name is recomputed and the store is rebuilt
 * if its name no longer matches, so a change of user is picked up without an explicit reset. The
 * ids come from Me, with UserCache as the fallback.
 */
package app.prefs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;

import config.UserCache;

public class StoreProvider {

    private static final Object lock = new Object();
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile StoreProvider instance;

    private EidStore eidStore;
    private ScopedStore miniappStore;
    private ScopedStore personStore;
    private UserStore userStore;

    private StoreProvider() {

    }

    private static StoreProvider getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StoreProvider();
                }
            }
        }
        return instance;
    }

    public static EidStore eidStore() {
        return getInstance().ensureEidStore();
    }

    public static ScopedStore miniappStore() {
        return getInstance().ensureMiniappStore();
    }

    public static ScopedStore personStore() {
        return getInstance().ensurePersonStore();
    }

    public static UserStore userStore() {
        return getInstance().ensureUserStore();
    }

    /**
     * Prefers the live Me object and falls back to the cached string when Me is missing or its
     * value is empty. If both are absent the result is null, and by string concatenation the store
     * name then ends in null.
     */
    public static String getOpenEid() {
        String open_eid = null;
        final Me me = Me.get();
        if (me != null) {
            open_eid = me.open_eid;
        }
        if (TextUtils.isEmpty(open_eid)) {
            open_eid = UserCache.getInstance().getString("open_eid");
        }
        return open_eid;
    }

    public static String getUserId() {
        String id = null;
        final Me me = Me.get();
        if (me != null) {
            id = me.id;
        }
        if (TextUtils.isEmpty(id)) {
            id = UserCache.getInstance().getString("xt_me_id");
        }
        return id;
    }

    public static String getOpenId() {
        String id = null;
        final Me me = Me.get();
        if (me != null) {
            id = me.openId;
        }
        if (TextUtils.isEmpty(id)) {
            id = UserCache.getInstance().getString("xt_openId");
        }
        return id;
    }

    public EidStore ensureEidStore() {
        String name = "yzj_eid_" + getOpenEid();
        if (eidStore == null || !TextUtils.equals(name, eidStore.getName())) {
            eidStore = new EidStore(name);
        }
        return eidStore;
    }

    /**
     * Uses the same user id as the person store but a different prefix, so the two stay in
     * separate files.
     */
    public ScopedStore ensureMiniappStore() {
        String name = "yzj_miniapp_" + getUserId();
        if (miniappStore == null || !TextUtils.equals(name, miniappStore.getName())) {
            miniappStore = new ScopedStore(name);
        }
        return miniappStore;
    }

    public ScopedStore ensurePersonStore() {
        String name = "yzj_person_" + getUserId();
        if (personStore == null || !TextUtils.equals(name, personStore.getName())) {
            personStore = new ScopedStore(name);
        }
        return personStore;
    }

    public UserStore ensureUserStore() {
        String name = "yzj_user_" + getOpenId();
        if (userStore == null || !TextUtils.equals(name, userStore.getName())) {
            userStore = new UserStore(name);
        }
        return userStore;
    }
}
