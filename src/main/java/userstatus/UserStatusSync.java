/*
 * Fetches one named status value through the shared network manager and stores the reply in the
 * person store under that same name. It then records the given server time as the status's last
 * update time. One shared instance serves all callers.
 */
package userstatus;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.melvenix.android.data.prefs.UserPrefs;

import app.prefs.StoreProvider;

import org.json.JSONObject;

/**
 * Fetches one of the user's status values (e.g. "userStatus") from the server, keeps it, and
 * keeps the server time it stands at.
 */
public class UserStatusSync {
    private static final UserStatusSync INSTANCE = new UserStatusSync();

    public static UserStatusSync getInstance() {
        return INSTANCE;
    }

    /**
     * A failed request stores nothing and leaves the last update time as it was.
     */
    public void sync(long serverTime, long localTime, String name) {
        String param = "{\"name\":\"" + name + "\"}";
        NetManager.getInstance().sendRequest(new EcliteUserGetStatusRequest(param, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // opt returns null when the reply lacks the name, and String.valueOf then stores
                // the text "null".
                StoreProvider.personStore().putString(name, String.valueOf(result.opt(name)));
                UserPrefs.setStatusLastUpdateTime(serverTime);
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }
}
