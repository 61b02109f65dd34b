package com.galvonex.meeting.live.tencent;

import com.galvonex.meeting.live.ing.helper.MessageCache;
import com.galvonex.meeting.live.tencent.TencentCmdHelper.CmdParamsBean;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import picker.GsonHolder;

/**
 * The live room's listeners (LiveManager's): each added listener hears the events of the kinds
 * it implements. It turns the room's incoming custom commands (TencentCmdHelper's codes) into the
 * TencentLiveListener events, with the sender as the member the event is about:
 * to the whole room 1790 the main screen changed (to the params' master), 2050 the sender was
 * removed, 2053 the sender left, 2052 the sender entered (both change the room's members, told to its
 * room state callbacks); to this member 1795 the host lets them on video (onMicReleased:
 * their request is granted, else they are invited), 1797 the host takes them off video
 * (onHostGrantedMic), 2049 the host asked to leave, 2054 the main screen was handed on
 * (onMicRequestCancelled); to the host 1791 and 1798 a member asks for video (1798 when invited),
 * 2059 a member's video came (a user state), 2060 a member's video left (and its user state).
 * The other codes are answers nobody listens to. Text messages carry a MsgParamsBean as JSON.
 */
public class TencentListenerRegistry implements ILVLiveManager.MessageListener, TencentLiveListener,
        TencentUserStateListener, TencentConnectionListener, TencentMessageListener {

    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public TencentListenerRegistry addListener(Object listener) {
        listeners.add(listener);
        return this;
    }

    public TencentListenerRegistry removeListener(Object listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, String senderId) {
        switch (cmd.getCmd()) {
            case 1790:
                CmdParamsBean params = GsonHolder.getGson().fromJson(cmd.getParam(), CmdParamsBean.class);
                onMainScreenChanged(params.getLiveMasterUid(), params.getLiveMasterSrcType());
                break;
            case 2050:
                onMemberRemoved(senderId);
                break;
            case 2053:
                onMemberLeft(senderId);
                MessageCache.getInstance().getConnectionHolder().onMembersChanged();
                break;
            case 2052:
                MessageCache.getInstance().getConnectionHolder().onMembersChanged();
                break;
            case 1795:
                onMicReleased();
                break;
            case 1797:
                onHostGrantedMic();
                break;
            case 2049:
                onHostAskedExit();
                break;
            case 2054:
                onMicRequestCancelled();
                break;
            case 1791:
            case 1798:
                onVideoRequested(senderId);
                break;
            case 2059:
                onUserStateChanged(senderId, 1, true);
                break;
            case 2060:
                onVideoLeft(senderId);
                onUserStateChanged(senderId, 1, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewTextMsg(ILiveTextMessage message, String senderId) {
        onMessage(GsonHolder.getGson().fromJson(message.getText(), TencentMessageHelper.MsgParamsBean.class));
    }

    @Override
    public void onMessage(TencentMessageHelper.MsgParamsBean model) {
        each(TencentMessageListener.class, listener -> listener.onMessage(model));
    }

    @Override
    public void onHostGrantedMic() {
        each(TencentLiveListener.class, TencentLiveListener::onHostGrantedMic);
    }

    @Override
    public void onHostAskedExit() {
        each(TencentLiveListener.class, TencentLiveListener::onHostAskedExit);
    }

    @Override
    public void onMicReleased() {
        each(TencentLiveListener.class, TencentLiveListener::onMicReleased);
    }

    @Override
    public void onMicRequestCancelled() {
        each(TencentLiveListener.class, TencentLiveListener::onMicRequestCancelled);
    }

    @Override
    public void onMainScreenChanged(String uid, int type) {
        each(TencentLiveListener.class, listener -> listener.onMainScreenChanged(uid, type));
    }

    @Override
    public void onVideoRequested(String uid) {
        each(TencentLiveListener.class, listener -> listener.onVideoRequested(uid));
    }

    @Override
    public void onVideoLeft(String uid) {
        each(TencentLiveListener.class, listener -> listener.onVideoLeft(uid));
    }

    @Override
    public void onMemberRemoved(String uid) {
        each(TencentLiveListener.class, listener -> listener.onMemberRemoved(uid));
    }

    @Override
    public void onMemberLeft(String uid) {
        each(TencentLiveListener.class, listener -> listener.onMemberLeft(uid));
    }

    @Override
    public void onUserStateChanged(String uid, int type, boolean available) {
        each(TencentUserStateListener.class, listener -> listener.onUserStateChanged(uid, type, available));
    }

    @Override
    public void onRoomKicked() {
        each(TencentConnectionListener.class, TencentConnectionListener::onRoomKicked);
    }

    @Override
    public void onRoomEntered() {
        each(TencentConnectionListener.class, TencentConnectionListener::onRoomEntered);
    }

    @Override
    public void onRoomDisconnected() {
        each(TencentConnectionListener.class, TencentConnectionListener::onRoomDisconnected);
    }

    private <T> void each(Class<T> kind, Consumer<T> event) {
        for (Object listener : listeners) {
            if (kind.isInstance(listener)) {
                event.accept(kind.cast(listener));
            }
        }
    }
}
