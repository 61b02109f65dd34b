package app.push;

import android.content.Context;

/**
 * Stand-in for the push/IM long connection (the IM SDK's connection to the IM server, which can't
 * be had here). It keeps the state the app sets; no connection is made, so no push arrives.
 */
public class PushConnectionManager {

    private static final PushConnectionManager INSTANCE = new PushConnectionManager();

    private Context context;
    private boolean open;
    private boolean foreground;

    public static PushConnectionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        open = true;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void sendHeartbeat(String tag) {
    }

    public void close() {
        open = false;
    }

    public void reopen() {
        open = true;
    }

    public void reset() {
        foreground = false;
    }

    public void reconnect() {
        open = true;
    }
}
