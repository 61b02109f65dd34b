package com.galvonex.meeting.live.tencent;

import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVLiveManager;

/**
 * The app's one hold on the live SDK's room. Here its messaging side: whether this member is in
 * the room, the room and this member's id in it, and the listeners that hear the room's commands
 * and messages.
 */
public class LiveManager {

    private static final LiveManager INSTANCE = new LiveManager();

    private final TencentListenerRegistry listenerRegistry = new TencentListenerRegistry();

    private LiveManager() {
        ILVLiveManager.getInstance().setMessageListener(listenerRegistry);
    }

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    public TencentListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public boolean isEnterRoom() {
        return ILiveRoomManager.getInstance().isEnterRoom();
    }

    public Integer getRoomId() {
        return ILiveRoomManager.getInstance().getRoomId();
    }

    public String getAccount() {
        return ILiveRoomManager.getInstance().getIdentifier();
    }
}
