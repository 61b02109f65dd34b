package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.data.prefs.UserPrefs;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVText;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import server.ServerConfig;

/**
 * Stand-in for the Tencent iLive SDK's room (live video and its room messaging, which can't be
 * had here): it renders and captures nothing. The room's messaging runs through the server
 * replacement's live rooms (/live/im/...), as the signed-in user: entering a room joins its member
 * list there; custom commands and text messages go to the room's other members (group) or to one
 * member (C2C), as the user signed in when they are sent; while in the room it takes its waiting messages (every 100 ms) and hands each to
 * ILVLiveManager's message listener on the main thread.
 */
public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ilive-send");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int roomId;
    private volatile boolean entered;
    private String hostId;
    private String identifier;
    private Thread reader;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    /** Enters the room with the given id as the signed-in user; the answer is the room's host id. */
    public void joinRoom(int roomId, ILiveCallBack<String> callBack) {
        call("/live/im/join", json("roomId", roomId), new ILiveCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                ILiveRoomManager.this.roomId = roomId;
                hostId = data.optString("hostId");
                identifier = data.optString("userId");
                entered = true;
                startReader();
                callBack.onSuccess(hostId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                callBack.onError(module, errCode, errMsg);
            }
        });
    }

    /** Leaves the room: its messages stop coming. */
    public void quitRoom(ILiveCallBack<Object> callBack) {
        entered = false;
        call("/live/im/quit", json("roomId", roomId), new ILiveCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callBack.onSuccess(null);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                callBack.onError(module, errCode, errMsg);
            }
        });
    }

    public boolean isEnterRoom() {
        return entered;
    }

    public int getRoomId() {
        return roomId;
    }

    /** The room's host, as the room answered on entering. */
    public String getHostId() {
        return hostId;
    }

    /** This member's id in the room. */
    public String getIdentifier() {
        return identifier;
    }

    public void sendGroupMessage(ILiveTextMessage message, ILiveCallBack callBack) {
        send(json("roomId", roomId, "kind", "text", "text", message.getText()), callBack);
    }

    /** Sends a custom command (ILVLiveManager's). */
    public void sendCustomCmd(ILVCustomCmd cmd, ILiveCallBack callBack) {
        boolean group = cmd.getType() == ILVText.ILVTextType.eGroupMsg;
        send(json("roomId", roomId, "kind", "cmd", "group", group, "destId", cmd.getDestId(),
                "cmd", cmd.getCmd(), "param", cmd.getParam()), callBack);
    }

    @SuppressWarnings("unchecked")
    private void send(JSONObject body, ILiveCallBack callBack) {
        call("/live/im/send", body, new ILiveCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callBack.onSuccess(null);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                callBack.onError(module, errCode, errMsg);
            }
        });
    }

    /** Posts to the server off the main thread; the answer's data comes back on the main thread. */
    private void call(String api, JSONObject body, ILiveCallBack<JSONObject> callBack) {
        String token = UserPrefs.getToken();
        sender.execute(() -> {
            JSONObject reply;
            try {
                reply = post(api, body, token);
            } catch (Exception e) {
                main.post(() -> callBack.onError("ILiveSDK", -1, String.valueOf(e)));
                return;
            }
            if (reply.optBoolean("success")) {
                JSONObject data = reply.optJSONObject("data");
                main.post(() -> callBack.onSuccess(data == null ? new JSONObject() : data));
            } else {
                main.post(() -> callBack.onError("ILiveSDK", reply.optInt("errorCode"), reply.optString("error")));
            }
        });
    }

    private void startReader() {
        synchronized (this) {
            if (reader != null) {
                return;
            }
            reader = new Thread(this::read, "ilive-room");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void read() {
        while (true) {
            try {
                Thread.sleep(100);
                if (!entered) {
                    continue;
                }
                JSONArray messages = post("/live/im/poll", json("roomId", roomId), UserPrefs.getToken()).optJSONArray("data");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    main.post(() -> deliver(message));
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable e) {
                // not signed in, or the room is gone: try again on the next round
            }
        }
    }

    private void deliver(JSONObject message) {
        ILVLiveManager.MessageListener listener = ILVLiveManager.getInstance().getMessageListener();
        if (listener == null || !entered) {
            return;
        }
        String from = message.optString("from");
        if ("text".equals(message.optString("kind"))) {
            listener.onNewTextMsg(new ILiveTextMessage(message.optString("text")), from);
        } else {
            ILVCustomCmd cmd = new ILVCustomCmd();
            cmd.setCmd(message.optInt("cmd"));
            cmd.setParam(message.optString("param", null));
            cmd.setDestId(message.optString("destId"));
            cmd.setType(message.optBoolean("group") ? ILVText.ILVTextType.eGroupMsg : ILVText.ILVTextType.eC2CMsg);
            listener.onNewCustomMsg(cmd, from);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return json;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject post(String api, JSONObject body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(ServerConfig.PROPERTY) + api).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("token", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
