/*
 * Asks the server to switch the user's do-not-disturb state and relays the answer through a
 * one-method callback. On success the callback gets the server's info; on failure it gets the
 * network exception. The singleton keeps no state, and each switchState call builds and sends its
 * own request.
 */
package focus;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.request.SwitchPushFocusStateRequest;

/**
 * Switches the user's do-not-disturb (focus push) state on the server.
 */
public class FocusPushManager {
    private static final FocusPushManager instance = new FocusPushManager();

    /**
     * Exactly one of info and networkException is non-null, matching success, so callers check
     * success before reading either.
     */
    public interface SwitchStateCallback {
        /** success with the state and time the server answered, or the error. */
        void onResult(boolean success, BaseFocusPushInfo info, NetworkException networkException);
    }

    public static FocusPushManager getInstance() {
        return instance;
    }

    /**
     * The callback must not be null, because both outcomes call it. The state is set on the
     * request before it is handed to NetManager.
     */
    public void switchState(String state, final SwitchStateCallback callback) {
        SwitchPushFocusStateRequest request = new SwitchPushFocusStateRequest(new Response.Callback<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo result) {
                callback.onResult(true, result, null);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onResult(false, null, exception);
            }
        });
        request.setState(state);
        NetManager.getInstance().sendRequest(request);
    }
}
