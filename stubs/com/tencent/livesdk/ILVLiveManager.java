package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;

/**
 * Stand-in for the Tencent iLive SDK's live manager (live video and its room messaging, which
 * can't be had here): custom commands go out through the room (ILiveRoomManager), and the room's
 * incoming commands and text messages come to the one message listener.
 */
public class ILVLiveManager {

    /** Hears the room's messages, on the main thread, with the sender's id. */
    public interface MessageListener {
        void onNewCustomMsg(ILVCustomCmd cmd, String senderId);

        void onNewTextMsg(ILiveTextMessage message, String senderId);
    }

    private static final ILVLiveManager INSTANCE = new ILVLiveManager();

    private MessageListener messageListener;

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public void sendCustomCmd(ILVCustomCmd cmd, ILiveCallBack callBack) {
        ILiveRoomManager.getInstance().sendCustomCmd(cmd, callBack);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }
}
