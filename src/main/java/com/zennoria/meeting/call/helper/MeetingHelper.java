package com.zennoria.meeting.call.helper;

import com.dornemex.eas.eclite.model.Me;
import com.zennoria.meeting.call.CallMeetingHelper;
import com.zennoria.meeting.call.control.SimpleEventHandler;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusListModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.request.RoomCallback;
import com.zennoria.meeting.call.request.RoomRepository;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import callback.MeetingCallback;
import listener.MeetingListener;

/**
 * The meeting the user is in, as its screens share it: the room as the meeting screen opened it,
 * the listeners told of its changes and the event handlers of its engine. Released when the
 * meeting screen closes; its listeners then hear onDestroy.
 */
public class MeetingHelper {

    private static final MeetingHelper INSTANCE = new MeetingHelper();

    private MeetingCtoModel meetingCtoModel;
    private final Set<MeetingListener> listeners = new LinkedHashSet<>();
    private final Set<SimpleEventHandler> eventHandlers = new LinkedHashSet<>();
    private final DeviceHelper deviceHelper = new DeviceHelper();
    private final effect.EffectController effectController = new effect.EffectController();
    /** The members connected with their microphone, as the member list last loaded them. */
    private final List<MeetingUserStatusModel> conMikeList = new ArrayList<>();
    private boolean leaving;
    private VideoListener videoListener;

    /**
     * Hears the members' video as the engine renders it; the engine here renders none.
     */
    public interface VideoListener {
    }

    public static MeetingHelper getInstance() {
        return INSTANCE;
    }

    public MeetingCtoModel getMeetingCtoModel() {
        return meetingCtoModel;
    }

    public void setMeetingCtoModel(MeetingCtoModel meetingCtoModel) {
        this.meetingCtoModel = meetingCtoModel;
    }

    public String getRoomId() {
        return meetingCtoModel == null ? null : meetingCtoModel.getRoomId();
    }

    public void addListener(MeetingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingListener listener) {
        listeners.remove(listener);
    }

    public void addEventHandler(SimpleEventHandler handler) {
        eventHandlers.add(handler);
    }

    public void removeEventHandler(SimpleEventHandler handler) {
        eventHandlers.remove(handler);
    }

    /**
     * The server has taken the new title: the room and the listeners get it.
     */
    public void setTitle(String title) {
        meetingCtoModel.setTitle(title);
        for (MeetingListener listener : new ArrayList<>(listeners)) {
            listener.onTitleChanged(title);
        }
    }

    public boolean isSupportLive() {
        return CallMeetingHelper.INSTANCE.isLiveMeetingEnabled();
    }

    public String getCurrentUserId() {
        return Me.get().id;
    }

    /**
     * The user's id in the engine's channel, where the engine names each member by their person id.
     */
    public String getSelfUid() {
        return getCurrentUserId();
    }

    /**
     * Shows the file that this device was about to show on the meeting's shared screen.
     */
    public void startShare() {
        share.ShareManager.FileShare fileShare = share.ShareManager.instance().getFileShare();
        fileShare.setFileId(fileShare.getLocalFileId());
        fileShare.setSharingUserId(getCurrentUserId());
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public effect.EffectController getEffectController() {
        return effectController;
    }

    public DeviceHelper deviceHelper() {
        return deviceHelper;
    }

    public List<MeetingUserStatusModel> getConMikeList() {
        return new ArrayList<>(conMikeList);
    }

    public void setConMikeList(MeetingUserStatusListModel list) {
        conMikeList.clear();
        conMikeList.addAll(list.getList());
    }

    public void removeParticipant(String uid) {
        for (MeetingUserStatusModel model : new ArrayList<>(conMikeList)) {
            if (uid != null && uid.equals(model.getUid())) {
                conMikeList.remove(model);
            }
        }
    }

    /**
     * Tells the server the camera and microphone state of this device.
     */
    public void syncRoomState() {
        RoomRepository.updateDeviceState(getRoomId(), deviceHelper.isCameraOpen(), deviceHelper.isMicOpen(), new RoomCallback());
    }

    /**
     * The server has made another member host: the room and the listeners get it.
     */
    public void onHostChanged(String userId, String userName) {
        String oldHostId = meetingCtoModel.getHostUserId();
        meetingCtoModel.setHostUserId(userId);
        for (MeetingListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof MeetingCallback) {
                ((MeetingCallback) listener).onHostChangedByMySelf(oldHostId, userId);
            }
        }
    }

    /**
     * The user handed the host role on before leaving.
     */
    public void onHostTransferred() {
        for (MeetingListener listener : new ArrayList<>(listeners)) {
            if (listener instanceof MeetingCallback) {
                ((MeetingCallback) listener).onFinishByTransfer();
            }
        }
    }

    public MeetingHelper setLeaving(boolean leaving) {
        this.leaving = leaving;
        return this;
    }

    public boolean isLeaving() {
        return leaving;
    }

    /**
     * Leaves the room on the server and ends the meeting here.
     */
    public void leave() {
        RoomRepository.leaveRoom(getRoomId(), new RoomCallback());
        deviceHelper.clearDeviceState();
        release();
        leaving = false;
    }

    /**
     * The meeting has ended for this user: each callback hears onDestroy, and the room is
     * forgotten.
     */
    public void release() {
        List<MeetingListener> all = new ArrayList<>(listeners);
        meetingCtoModel = null;
        for (MeetingListener listener : all) {
            if (listener instanceof MeetingCallback) {
                ((MeetingCallback) listener).onDestroy(false);
            }
        }
    }
}
