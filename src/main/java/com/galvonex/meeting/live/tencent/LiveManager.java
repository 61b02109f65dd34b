package com.galvonex.meeting.live.tencent;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.tencent.livesdk.ILVChangeRoleRes;
import com.tencent.livesdk.ILVLiveManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one hold on the live SDK's room. Its messaging side: whether this member is in the
 * room, the room and this member's id in it, and the listeners that hear the room's commands and
 * messages. Its video side: the views that show the room's videos, whether this member sends
 * video (on the main screen or as a guest) and sound, the camera in use, and whether the video
 * pauses (a phone call); a change of this member's video is told to the user-state listeners.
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

    private ILiveRootView[] renderViews = new ILiveRootView[0];
    private final List<ILiveRootView> rootViews = new ArrayList<>();
    private ILiveRootView mainView;
    private boolean video;
    private boolean master;
    private boolean micEnabled;
    private boolean frontCamera = true;
    private boolean paused;

    /** The views that show the room's videos, the main one first. */
    public void setRenderViews(ILiveRootView[] views) {
        renderViews = views == null ? new ILiveRootView[0] : views;
    }

    /** The view that shows the main screen. */
    public void bindRenderView(ILiveRootView view) {
        mainView = view;
    }

    /** A sub view that shows a member's video. */
    public void registerRootView(ILiveRootView view) {
        if (!rootViews.contains(view)) {
            rootViews.add(view);
        }
    }

    /** Whether the room's views were handed over; else nothing could show. */
    public void verifySubViews() {
        if (renderViews.length == 0) {
            throw new IllegalStateException("no render views, please setRenderViews first");
        }
    }

    /** This member stops sending video: a guest who watches. */
    public void changeRole(ILiveCallBack<ILVChangeRoleRes> callBack) {
        master = false;
        setVideo(false);
        callBack.onSuccess(new ILVChangeRoleRes(false));
    }

    /** This member sends video, as a guest on video. */
    public void requestRoleChange(ILiveCallBack<ILVChangeRoleRes> callBack) {
        setVideo(true);
        callBack.onSuccess(new ILVChangeRoleRes(true));
    }

    public void startAsMaster() {
        master = true;
        setVideo(true);
    }

    public void startAsGuest() {
        master = false;
        setVideo(true);
    }

    private void setVideo(boolean on) {
        if (video != on) {
            video = on;
            listenerRegistry.onUserStateChanged(getAccount(), 1, on);
        }
    }

    public boolean hasVideo() {
        return video;
    }

    public boolean isMaster() {
        return master;
    }

    /** The room's host: its creator, as the room answered on entering. */
    public String getRoomOwnerUid() {
        return ILiveRoomManager.getInstance().getHostId();
    }

    /** Whether that member's video of that source type shows in one of the room's views. */
    public boolean isVideoOwner(String uid, int srcType) {
        List<ILiveRootView> views = new ArrayList<>(rootViews);
        for (ILiveRootView view : renderViews) {
            views.add(view);
        }
        views.add(mainView);
        for (ILiveRootView view : views) {
            if (view != null && view.isRendering() && uid != null && uid.equals(view.getIdentifier())
                    && view.getVideoSrcType() == srcType) {
                return true;
            }
        }
        return false;
    }

    /** Asks for that member's video; the stand-in SDK has none to send. */
    public void requestUserVideoData(String uid, int srcType) {
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void pauseVideo() {
        paused = true;
    }

    public void resumeVideo() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The views keep their videos when the screen turns. */
    public void onOrientationChanged() {
    }

    /** Once the role is known: the room is ready for this member's video. */
    public void prepareRoom() {
        paused = false;
    }

    /** The screen is back (from the background or the small window): its views show again. */
    public void refreshRoom() {
        verifySubViews();
        if (video) {
            listenerRegistry.onUserStateChanged(getAccount(), 1, true);
        }
    }

    /** Leaves the room and forgets its views and this member's video. */
    public void destroy() {
        if (isEnterRoom()) {
            ILiveRoomManager.getInstance().quitRoom(new CmdCallBack<>());
        }
        renderViews = new ILiveRootView[0];
        rootViews.clear();
        mainView = null;
        video = master = micEnabled = paused = false;
        frontCamera = true;
    }
}
