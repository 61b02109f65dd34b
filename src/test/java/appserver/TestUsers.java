package appserver;

import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Users at the server replacement for the tests, and waiting for the app's replies. */
public final class TestUsers {

    /** Signs a user in at the server (a sign-in from another device) and returns the reply's user. */
    public static JSONObject signIn(String name) throws Exception {
        AppServer.get().addUser(name, "pw");
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + "/account/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new JSONObject().put("userName", name).put("password", "pw").toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    /** Signs the user in and keeps the session in the app, as the sign-in screen does. */
    public static JSONObject signInApp(String name) throws Exception {
        AppServer.start();
        JSONObject user = signIn(name);
        UserPrefs.setToken(user.getString("token"), user.getString("tokenSecret"));
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        Me.signIn(user);
        return user;
    }

    /** Keeps a file in the server's document store, as an upload does, and returns its id. */
    public static String storeFile(String name, byte[] content) {
        String id = java.util.UUID.randomUUID().toString();
        AppServer.get().attend.files.put(id, new AppServer.Part("file", name, content));
        return id;
    }

    /** Runs the main looper until the condition holds (the server's replies come on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the chat's background loads finish in this test, not in the next one after its app is gone. */
    public static void finishChatLoads() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) app.util.ImSdkUtils.getGeneralExecutor();
        for (int i = 0; i < 100 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
