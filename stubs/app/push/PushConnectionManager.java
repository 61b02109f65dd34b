package app.push;

import android.content.Context;
import android.util.Log;

import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import msgsync.MsgSyncManager;

import server.ServerConfig;

/**
 * Stand-in for the push/IM long connection (the IM SDK's connection to the IM server, which can't
 * be had here). While open, it takes the signed-in user's pushed messages from the server
 * replacement (its /push/poll, every 200 ms, with the user's token) and hands each to the message
 * listener. A "message" notice (new messages of a group) is the IM connection's own: it syncs that
 * group's messages (the app's handler of the command is disabled). While closed, messages wait on
 * the server. It logs each change of its state.
 */
public class PushConnectionManager {

    /** Hears each message that the connection delivers. */
    public interface MessageListener {
        void onMessage(JSONObject message);
    }

    private static final String TAG = "PushConnection";
    private static final PushConnectionManager INSTANCE = new PushConnectionManager();

    private Context context;
    private volatile boolean open;
    private boolean foreground;
    private volatile MessageListener listener;
    private Thread reader;
    private List<?> persons;

    public static PushConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        open = true;
        if (reader == null) {
            reader = new Thread(this::read, "push-connection");
            reader.setDaemon(true);
            reader.start();
        }
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void sendHeartbeat(String tag) {
    }

    public void close() {
        open = false;
        Log.i(TAG, "closed");
    }

    public void reopen() {
        open = true;
        Log.i(TAG, "reopened");
    }

    public void reset() {
        foreground = false;
    }

    public void reconnect() {
        open = true;
        Log.i(TAG, "reconnected");
    }

    /** The people of external groups whose details changed, as the IM side keeps them. */
    public void updatePersons(List<?> persons) {
        this.persons = persons;
    }

    private void read() {
        while (true) {
            try {
                Thread.sleep(200);
                String server = System.getProperty(ServerConfig.PROPERTY);
                String token = UserPrefs.getToken();
                if (!open || listener == null || server == null || token.isEmpty()) {
                    continue;
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "/push/poll").openConnection();
                connection.setRequestProperty("token", token);
                JSONArray messages;
                try (InputStream in = connection.getInputStream()) {
                    messages = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("data");
                }
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    if ("message".equals(message.optString("cmd"))) {
                        // the IM connection syncs a group's new messages itself
                        MsgSyncManager.getInstance().syncGroup(message.optString("groupId"), true);
                    }
                    listener.onMessage(message);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable e) {
                // not signed in on the server, or the app is gone: try again on the next round
            }
        }
    }
}
