package app.push;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

/**
 * Hands each message that the push connection delivers to the listener registered under its
 * "cmd", on the main thread. A message whose command has no listener is dropped.
 */
public class PushCmdDispatcher implements PushConnectionManager.MessageListener {

    private static final PushCmdDispatcher INSTANCE = new PushCmdDispatcher();

    private final Map<String, PushCmdListener> listeners = new ConcurrentHashMap<>();

    public static PushCmdDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(PushCmdListener... cmdListeners) {
        for (PushCmdListener listener : cmdListeners) {
            listeners.put(listener.getCommandName(), listener);
        }
    }

    @Override
    public void onMessage(final JSONObject message) {
        String cmd = message.optString("cmd");
        final PushCmdListener listener = listeners.get(cmd);
        if (listener == null) {
            Logger.info("sampleapp-im", "push command dropped, no handler: " + cmd);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onCommand(message));
    }
}
