package app.push;

import android.os.Looper;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Signs a user in on the server replacement and pushes messages to the app through its push connection. */
public final class Pushes {

    public static void signIn(String user) throws Exception {
        AppServer.start();
        AppServer.get().addUser(user, "pw");
        JSONObject reply = NetManager.getInstance().performRequest(new LoginRequest(user, "pw", null)).getResult();
        UserPrefs.setToken(reply.getString("token"), reply.getString("tokenSecret"));
        NetManager.getInstance().setTokenWithSecret(reply.getString("token"), reply.getString("tokenSecret"));
    }

    /** Pushes the message to the user and runs the main thread until the connection has handed it on. */
    public static void push(String user, String message) throws Exception {
        AppServer.get().push(user, new JSONObject(message));
        List<JSONObject> queue = AppServer.get().pushes.get(user);
        runUntil(queue::isEmpty);
        idle(300);
    }

    /** Runs the main thread, letting real time pass too, until done holds or 5 s have passed. */
    public static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
        }
    }

    public static void idle(long millis) throws Exception {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
