/*
 * Drives the live-room screen. It turns live SDK events, server responses and user actions into
 * updates on one LiveDialogAction, whose LiveData the activity observes. The SDK listeners are
 * registered with the LiveManager singleton in the constructor and removed in onCleared. Most
 * methods read liveModel, so setLiveModel is called first; start and refresh also need setSubViews
 * to have run, or they throw. Nearly every event handler keyed by a uid first resolves the
 * LiveMember through userCache. Only then does it change the shared slot state (videoUserSlots,
 * subViewManager), inviteList or liveModel and republish them.
 */
package com.galvonex.meeting.live.ing.busi.home.vm;

import android.app.Activity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import common.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.tencent.livesdk.ILVChangeRoleRes;
import com.galvonex.meeting.common.user.UserCache;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.ing.model.LiveMessage;
import com.galvonex.meeting.live.ing.model.LiveMicEvent;
import com.galvonex.meeting.live.ing.model.LiveVideoEvent;
import com.galvonex.meeting.live.ing.callback.RoomStateAdapter;
import com.galvonex.meeting.live.ing.callback.RoomStateCallback;
import com.galvonex.meeting.live.ing.busi.home.act.LiveRenderActivity;
import com.galvonex.meeting.live.ing.helper.LiveShareNavigator;
import com.galvonex.meeting.live.ing.helper.LiveStarter;
import com.galvonex.meeting.live.ing.helper.MessageCache;
import com.galvonex.meeting.live.ing.helper.MicController;
import com.galvonex.meeting.live.ing.helper.SubViewManager;
import com.galvonex.meeting.live.ing.helper.VideoUserHolder;
import com.galvonex.meeting.live.ing.helper.ZanHelper;
import com.galvonex.meeting.live.request.MeetingRequest;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.meeting.live.tencent.LiveCallback;
import com.galvonex.meeting.live.tencent.LiveManager;
import com.galvonex.meeting.live.tencent.TencentCmdHelper;
import com.galvonex.meeting.live.tencent.TencentConnectionAdapter;
import com.galvonex.meeting.live.tencent.TencentConnectionListener;
import com.galvonex.meeting.live.tencent.TencentLiveAdapter;
import com.galvonex.meeting.live.tencent.TencentLiveListener;
import com.galvonex.meeting.live.tencent.TencentMessageHelper;
import com.galvonex.meeting.live.tencent.TencentMessageListener;
import com.galvonex.meeting.live.tencent.TencentUserStateAdapter;
import com.galvonex.meeting.live.tencent.TencentUserStateListener;
import com.galvonex.meeting.live.util.OrientationUtils;
import com.galvonex.utils.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Obtained through of(), which ties one instance to a LiveRenderActivity. Several operations
 * return early unless the current user is the room creator.
 */
public class LiveViewModelImpl extends ViewModel implements LiveViewModel {
    private static final String TAG = LiveViewModelImpl.class.getSimpleName();
    /**
     * Its tick listener and duration are set in setLiveModel, and it is stopped in onCleared.
     */
    private CountDownTimer countdownTimer = new CountDownTimer();
    private SubViewManager subViewManager;
    private LiveCtoModel liveModel;

    /**
     * The single holder of every LiveData the UI observes. getDialogAction hands out this same
     * object.
     */
    private LiveDialogAction viewState = new LiveDialogAction();
    /**
     * Its maximum count comes from liveModel in setLiveModel. After a change the same object is
     * set again on getVideoSlots so that observers are notified.
     */
    private MicStateEvent videoUserSlots;
    private InviteList inviteList;

    /**
     * Set by handOverMic and consumed by onMicReleased, which then requests a role change instead
     * of posting the release event.
     */
    private boolean pendingGuest;
    /**
     * Rises once per video request and drops in toggleVideoUser, never below zero;
     * resetPendingRequests zeroes it. The pending flag mirrors whether it is above zero.
     */
    private int pendingRequestCount;
    /**
     * Resolves uids to LiveMember objects asynchronously through callbacks. It is cleared in
     * onCleared.
     */
    private UserCache userCache = new UserCache();

    /**
     * Built lazily and only once by createSubViewConnector.
     */
    private LiveStarter liveStarter;

    /**
     * The listeners on these lines are created by field initializers, so they already exist when
     * the constructor registers them. connectionListener is instead registered with MessageCache's
     * connection holder in start.
     */
    private TencentLiveListener liveEventListener = new TencentEventListener();
    private TencentUserStateListener userStateListener = new UserStateListener();
    private RoomStateCallback connectionListener = new RoomStateListener();
    private ILiveCallBack<ILVChangeRoleRes> roleChangeCallback = new RoleChangeCallback();
    private TencentMessageListener messageListener = new MessageListener();
    private TencentConnectionListener tencentConnectionListener = new TencentConnectionAdapterImpl();
    private MicController micController = new MicController();
    private VideoUserCollector videoUserCollector;

    /**
     * Degrees of the last requested orientation seen by onOrientationChanged. It starts at 0, so a
     * first call that reports 0 posts nothing.
     */
    private int lastOrientation;

    public LiveViewModelImpl() {
        videoUserSlots = new MicStateEventImpl();
        inviteList = new InviteListImpl();
        videoUserCollector = new VideoUserCollector();
        LiveManager.getInstance().getListenerRegistry()
                .addListener(liveEventListener)
                .addListener(userStateListener)
                .addListener(messageListener)
                .addListener(tencentConnectionListener);
        videoUserSlots.setListener(new MicStateEvent.Listener() {
            @Override
            public void onUserBusy(LiveMember laterAddress) {
                // An index of -1 means the member has no sub view, so nothing is posted.
                int index = subViewManager.indexOfMember(laterAddress);
                if (index == -1) return;
                // The slot event goes out before the slot state and the busy tip, so observers can
                // locate the view first.
                viewState.getVideoEvent().setValue(LiveVideoEvent.ofSlot(index));
                viewState.getVideoSlots().setValue(videoUserSlots);
                viewState.getTipMessage().setValue(ResourceUtils.formatString(R.string.meeting_tip_format_busy,
                        laterAddress.getPersonDetail().name));
            }
        });
        // Forwards the mic controller's state changes straight to the LiveData fields.
        micController.setListener(new MicController.Listener() {
            @Override
            public void onMicEnabledChanged(boolean enable) {
                viewState.getMicEnabledEvent().setValue(enable);
            }

            @Override
            public void onMicCountChanged(int count) {
                viewState.getMicCount().setValue(count);
            }
        });
    }

    /**
     * Registered in start for the room id. It refreshes members when the member list changes or
     * the room becomes ready.
     */
    private class RoomStateListener extends RoomStateAdapter {
        /**
         * Flipped by the first mute notification, which markFirstCall reports so that it can be
         * dropped.
         */
        private boolean firstCallDone = false;

        // returns false only on the first call
        private boolean markFirstCall() {
            if (!firstCallDone) {
                firstCallDone = true;
                return false;
            }
            return true;
        }

        @Override
        public void onMembersChanged() {
            super.onMembersChanged();
            fetchMembers();
        }

        @Override
        public void onRoomReady() {
            super.onRoomReady();
            TencentCmdHelper.enter();
            fetchMembers();
        }

        @Override
        public void onRoomMuteChanged(boolean mute) {
            super.onRoomMuteChanged(mute);
            // The first mute notification after registration is ignored; later ones are compared
            // with the current value.
            if (!markFirstCall()) return;
            // Autoboxing goes through Boolean.valueOf, which returns the shared TRUE or FALSE
            // instances, so the reference check works. A null current value differs from both, so
            // the first accepted state is always posted.
            if (viewState.getAudioState().getValue() != Boolean.valueOf(mute)) {
                viewState.getAudioState().setValue(mute);
            }
        }
    }

    private class TencentEventListener extends TencentLiveAdapter {
        @Override
        public void onHostGrantedMic() {
            super.onHostGrantedMic();
            changeRoleToGuest();
        }

        @Override
        public void onHostAskedExit() {
            super.onHostAskedExit();
            // The dialog goes out before close(true), which clears the message cache and tears
            // down the room.
            viewState.getDialogEvent().setValue(Pair.create(LiveDialogAction.Kind.ASKED_EXIT, ""));
            close(true);
        }

        @Override
        public void onMicReleased() {
            super.onMicReleased();
            // Reached after handOverMic. The release becomes a role-change request, the role is
            // posted as LIVE_GUEST and the pending indicator is cleared, so the release event is
            // not shown.
            if (pendingGuest) {
                pendingGuest = false;
                LiveManager.getInstance().requestRoleChange(roleChangeCallback);
                postRole(LiveRole.LIVE_GUEST);
                viewState.getPendingGuest().setValue(false);
            } else {
                viewState.getReleaseEvent().setValue(true);
            }
        }

        @Override
        public void onMicRequestCancelled() {
            super.onMicRequestCancelled();
            TencentCmdHelper.sendCmd2055ToHost();
        }

        @Override
        public void onMainScreenChanged(final String uid, final int type) {
            super.onMainScreenChanged(uid, type);
            Log.d(TAG, "changeMainScreen: " + uid + "|" + type);
            // A notification naming the current master uid and source type changes nothing and is
            // ignored.
            if (TextUtils.equals(uid, liveModel.getLiveMasterUid())
                    && type == liveModel.getLiveMasterSrcType()) {
                return;
            }
            // Type 2 posts the screen-share start message right away, before the user lookup
            // completes.
            if (type == 2) {
                postMessage(LiveMessage.screenShareStartMessage());
            }
            // The index of the member's sub view, or -1, is passed on so that changeLiveMaster can
            // skip the per-slot video event.
            userCache.fetchUser(uid, new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    changeLiveMaster(uid, type, subViewManager.indexOfMember(member));

                    // The creator gets a dedicated message; otherwise the current user is shown
                    // with the localized "you" string and anyone else by name.
                    if (isCreatorUid(member.getUserId())) {
                        postMessage(LiveMessage.creatorOnScreenMessage());
                    } else {
                        postMessage(LiveMessage.mainScreenMessage(Me.get().isCurrentMe(member.getUserId())
                                ? ResourceUtils.getString(R.string.meeting_you)
                                : member.getPersonDetail().name));
                    }
                }
            });
        }

        @Override
        public void onVideoRequested(String uid) {
            super.onVideoRequested(uid);
            userCache.fetchUser(uid, new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    // The requester becomes a pending slot entry and the selected member, so the
                    // UI can act on the newest request.
                    videoUserSlots.addPending(member);
                    viewState.getSelectedMember().setValue(member);
                    viewState.getVideoSlots().setValue(videoUserSlots);

                    // The flag is only set when it is not already TRUE, which avoids a redundant
                    // notification for every further request.
                    pendingRequestCount++;
                    if (viewState.getPendingFlag().getValue() != Boolean.TRUE) {
                        viewState.getPendingFlag().setValue(true);
                    }
                }
            });
        }

        @Override
        public void onVideoLeft(String uid) {
            super.onVideoLeft(uid);
            userCache.fetchUser(uid, new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    // Count and message update only when removeMember reports that the member was
                    // actually in the list.
                    if (inviteList.removeMember(member)) {
                        viewState.getInviteCount().setValue(inviteList.getCount());
                        postMessage(LiveMessage.videoLeftMessage(member.getPersonDetail().name));
                    }
                }
            });
            // Runs at once, without waiting for the user lookup. The collector sends the current
            // video user list to that uid, but only when the current user is the creator.
            videoUserCollector.update(uid);
        }

        @Override
        public void onMemberRemoved(String uid) {
            super.onMemberRemoved(uid);
            // When the creator sees the current master removed, mastership returns to the
            // creator's uid with source type 1.
            if (isCreator() && TextUtils.equals(uid, liveModel.getLiveMasterUid())) {
                LiveViewModelImpl.this.requestLiveMasterChange(liveModel.getCreatorUid(), 1);
            }
            // The member is cleared from the invite list, the slots and the selection. The slot
            // state is republished even if removeSlot changed nothing.
            userCache.fetchUser(uid, new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    if (inviteList.removeUser(member)) {
                        viewState.getInviteCount().setValue(inviteList.getCount());
                    }

                    // The selection is compared by reference with the instance resolved here.
                    videoUserSlots.removeSlot(member);
                    if (member == viewState.getSelectedMember().getValue()) {
                        viewState.getSelectedMember().setValue(null);
                    }
                    viewState.getVideoSlots().setValue(videoUserSlots);
                }
            });
        }

        @Override
        public void onMemberLeft(String uid) {
            super.onMemberLeft(uid);
            // There is no creator check here, but requestLiveMasterChange returns early for
            // non-creators.
            if (TextUtils.equals(uid, liveModel.getLiveMasterUid())) {
                LiveViewModelImpl.this.requestLiveMasterChange(liveModel.getCreatorUid(), 1);
            }
            userCache.fetchUser(uid, new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    postMessage(LiveMessage.userRemovedMessage(member.getPersonDetail().name));
                }
            });
        }
    }

    /**
     * Sends the command to the member and passes the member to connectUser. Unlike hideVideoUser,
     * it republishes the slots and clears the selection when this member was the selected one.
     */
    private void removeVideoUser(LiveMember member) {
        TencentCmdHelper.sendCmd1795ToUser(member.getUserId());

        videoUserSlots.connectUser(member);
        viewState.getVideoSlots().setValue(videoUserSlots);

        if (member == viewState.getSelectedMember().getValue()) {
            viewState.getSelectedMember().setValue(null);
        }
    }

    /**
     * Sends the same command as removeVideoUser, but only calls hideUser; it neither republishes
     * the slots nor touches the selection.
     */
    private void hideVideoUser(LiveMember member) {
        TencentCmdHelper.sendCmd1795ToUser(member.getUserId());

        videoUserSlots.hideUser(member);
    }

    /**
     * Same precondition as start, checked before LiveManager is asked to verify its views.
     */
    private void checkSubViews() {
        if (subViewManager == null) {
            throw new IllegalStateException("no sub view,please setSubViews first");
        }
        LiveManager.getInstance().verifySubViews();
    }

    /**
     * Seeds the invite list with the creator and, asynchronously, the provider user. The invite
     * count is republished only when an add call returns true.
     */
    private void observeMembers() {
        userCache.fetchUser(liveModel.getCreatorUid(), new UserCache.UserCallback() {
            @Override
            public void onUser(LiveMember member) {
                if (inviteList.addCreator(member)) {
                    viewState.getInviteCount().setValue(inviteList.getCount());
                }
            }
        });
        // The provider is looked up only when it differs from the creator, so one user is not
        // added under both roles.
        if (!TextUtils.equals(liveModel.getProviderUsrId(), liveModel.getCreatorUid())) {
            userCache.fetchUser(liveModel.getProviderUsrId(), new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    if (inviteList.addProvider(member)) {
                        viewState.getInviteCount().setValue(inviteList.getCount());
                    }
                }
            });
        }
    }

    /**
     * Dialog events without detail text carry an empty string, never null.
     */
    private void postEvent(LiveDialogAction.Kind kind) {
        postEvent(kind, "");
    }

    private void postEvent(LiveDialogAction.Kind kind, String s) {
        viewState.getDialogEvent().setValue(Pair.create(kind, s));
    }


    /**
     * The message is added to MessageCache before it is published. That cache is cleared on close,
     * kick and disconnect.
     */
    private void postMessage(LiveMessage message) {
        MessageCache.getInstance().add(message);
        viewState.getMessage().setValue(message);
    }

    private void postRole(LiveRole role) {
        // A role is posted only when it differs from the current one. The null check makes sure
        // the first role is always posted.
        if (viewState.getRole().getValue() == null || viewState.getRole().getValue() != role) {
            viewState.getRole().setValue(role);
        }
    }

    private void close(boolean isByHost) {
        MessageCache.getInstance().clear();
        // The creator closes the room on the server and destroys LiveManager at once. Others leave
        // on the server and destroy only through DestroyCallback, and only if the SDK room was
        // entered.
        if (isCreator()) {
            MeetingRequest.closeRoom(liveModel.getYzjRoomId());
            LiveManager.getInstance().destroy();
        } else {
            MeetingRequest.leaveRoom(liveModel.getYzjRoomId());
            if (LiveManager.getInstance().isEnterRoom()) {
                // When the host forced the exit, the room status command is sent only after the
                // extra callback command finishes.
                if (isByHost) {
                    TencentCmdHelper.sendCallbackCmd2050(new LiveCallback() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            TencentCmdHelper.sendRoomStatusCmd(new DestroyCallback());
                        }
                    });
                } else {
                    TencentCmdHelper.sendRoomStatusCmd(new DestroyCallback());
                }
            }
        }
    }

    /**
     * Destroys LiveManager once the room status command has finished.
     */
    private class DestroyCallback extends LiveCallback {
        @Override
        public void onFinish() {
            super.onFinish();
            LiveManager.getInstance().destroy();
        }
    }

    private void changeLiveMaster(final String uid, int type, final int index) {
        // The previous master uid and type are captured before they are overwritten, because
        // isVideoOwner and the mic-off event must describe the old master.
        String lastUid = liveModel.getLiveMasterUid();
        int lastType = liveModel.getLiveMasterSrcType();

        liveModel.setLiveMasterUid(uid);
        liveModel.setLiveMasterSrcType(type);

        // For example, if the old master A with type 1 owned the video and the current user is A,
        // the checks below run startAsGuest and post LIVE_GUEST. If the current user is the new
        // master B instead, startAsMaster runs and LIVE_MASTER is posted.
        boolean isVideoOwner = LiveManager.getInstance().isVideoOwner(lastUid, lastType);
        // An index of -1 means the new master has no sub view, so only the master-online event is
        // posted.
        if (index != -1) {
            viewState.getVideoEvent().setValue(LiveVideoEvent.ofChange(lastUid, lastType, isVideoOwner, index));
        }
        viewState.getMasterOnline().setValue(LiveVideoEvent.ofOnline(uid, type, true));
        // The old master's slot is found by looking up the new uid together with the old member,
        // and that slot gets a mic-off event.
        if (isVideoOwner) {
            userCache.fetchUser(lastUid, new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    int i = subViewManager.indexOfMember(uid, member);
                    if (i == -1) return;
                    viewState.getMicEvent().setValue(new LiveMicEvent(i, member, false));
                }
            });
        }
        // The collector is reset for the new master before any role switch.
        videoUserCollector.reset();
        if (Me.get().isCurrentMe(lastUid) && isVideoOwner) {
            LiveManager.getInstance().startAsGuest();
            postRole(LiveRole.LIVE_GUEST);
        } else if (Me.get().isCurrentMe(uid)) {
            LiveManager.getInstance().startAsMaster();
            postRole(LiveRole.LIVE_MASTER);
        }
        // Mic state is recomputed last, after liveModel already holds the new master.
        micController.updateMicState(isLiveMaster());
    }

    /**
     * Broadcasts the video user list through a command when a collection finishes. The master
     * getters read liveModel on every call, so they follow changes to the master.
     */
    private class VideoUserCollector extends VideoUserHolder {
        VideoUserCollector() {
            super(new VideoUserHolder.FinishCallback() {
                @Override
                public void onFinish(List<TencentCmdHelper.CmdParamsBean.VideoUser> users) {
                    TencentCmdHelper.sendVideoUsersCmd(users);
                }
            });
        }


        @Override
        public String getLiveMasterUid() {
            return liveModel.getLiveMasterUid();
        }

        @Override
        public int getLiveMasterSrcType() {
            return liveModel.getLiveMasterSrcType();
        }

        @Override
        public void update() {
            // Only the creator publishes video user lists.
            if (!isCreator()) return;
            super.update();
        }

        public void update(String uid) {
            if (!isCreator()) return;
            // Sends the current list to a single user directly, without going through the finish
            // callback.
            TencentCmdHelper.sendVideoUsersToUser(getVideoUsers(), uid);
        }
    }

    /**
     * ViewModelProvider returns the same instance for the activity across configuration changes,
     * so the listeners are registered once per activity scope.
     */
    public static LiveViewModel of(FragmentActivity activity) {
        if (!(activity instanceof LiveRenderActivity)) {
            throw new IllegalStateException("You must use LiveViewModelImpl in LiveRenderActivity");
        }
        return new ViewModelProvider(activity)
                .get(LiveViewModelImpl.class);
    }

    private class UserStateListener extends TencentUserStateAdapter {
        @Override
        public void onUserStateChanged(final String uid, final int type, final boolean available) {
            super.onUserStateChanged(uid, type, available);
            Log.d(TAG, "onChanged: " + uid + "|" + type + "|" + available);
            userCache.fetchUser(uid, new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    // Three cases follow. For the master's own stream, online state is posted,
                    // video data is requested when it becomes available, and type 2 toggles the
                    // screen-share messages. Another user coming online gets a sub view if there
                    // is room. Another user going offline releases theirs.
                    if (TextUtils.equals(uid, liveModel.getLiveMasterUid())
                            && type == liveModel.getLiveMasterSrcType()) {
                        viewState.getMasterOnline().setValue(LiveVideoEvent.ofOnline(uid, type, available));
                        if (available) {
                            LiveManager.getInstance().requestUserVideoData(uid, type);
                        }
                        if (type == 2) {
                            postMessage(available ? LiveMessage.screenShareStartMessage()
                                    : LiveMessage.screenShareStopMessage());
                        }
                    } else if (available) {
                        // allocateSlot returns -1 when no sub view is free; the user then gets no
                        // video request and no event.
                        if (videoUserSlots.hasRoom(member)) {
                            int index = subViewManager.allocateSlot(member);
                            if (index != -1) {
                                LiveManager.getInstance().requestUserVideoData(uid, type);
                                viewState.getVideoEvent().setValue(LiveVideoEvent.ofChange(uid, type, available, index));
                                if (videoUserSlots.connectUser(member)) {
                                    viewState.getVideoSlots().setValue(videoUserSlots);
                                }
                            }
                        }
                    } else {
                        // A user that never received a sub view yields -1 and is skipped.
                        int index = subViewManager.indexOfMember(member);
                        if (index != -1) {
                            viewState.getVideoEvent().setValue(LiveVideoEvent.ofChange(uid, type, available, index));
                            if (videoUserSlots.detach(member)) {
                                viewState.getVideoSlots().setValue(videoUserSlots);
                            }
                        }
                    }
                    // Runs in every case, so the creator republishes the video user list after
                    // each state change.
                    videoUserCollector.update();
                }
            });
        }
    }

    private class RoleChangeCallback extends LiveCallback {
        public void onRoleChanged(ILVChangeRoleRes liveRole) {
            // Used by requestToSpeak and onMicReleased. On success it notifies the host with a
            // command.
            super.onSuccess(liveRole);
            TencentCmdHelper.sendCmd2059ToHost();
        }

        @Override
        public void onSuccess(Object o) {
            onRoleChanged((ILVChangeRoleRes) o);
        }
    }

    @Override
    public boolean isCreator() {
        return Me.get().isCurrentMe(liveModel.getCreatorUid());
    }

    @Override
    public LiveDialogAction getDialogAction() {
        return viewState;
    }

    private LiveStarter createSubViewConnector(boolean isNewLive) {
        if (liveStarter == null) {
            // Only the first call builds the starter, so the isNewLive of later calls is ignored.
            // getProviderRoomId must parse as a decimal int, or Integer.valueOf throws
            // NumberFormatException.
            LiveStarter.Builder builder = new LiveStarter.Builder()
                    .setProviderRoomId(Integer.valueOf(liveModel.getProviderRoomId()))
                    .setCreatorUid(liveModel.getCreatorUid())
                    .setProviderUsrId(liveModel.getProviderUsrId())
                    .setProviderUsrToken(liveModel.getProviderUsrToken())
                    .setLiveMasterUid(liveModel.getLiveMasterUid())
                    .setNewLive(isNewLive);
            // The room id and the invitation id are only passed when a new live is started.
            if (isNewLive) {
                builder.setYzjRoomId(liveModel.getYzjRoomId())
                        .setInvitationId(liveModel.getInvitationId());
            }
            liveStarter = builder.build();
            liveStarter.setCallback(new LiveStarter.Callback() {
                @Override
                public void onStart() {
                    viewState.getLoadingText().setValue(ResourceUtils.getString(R.string.meeting_staring));
                }

                @Override
                public void onFail(String err) {
                    viewState.getLoadingText().setValue(null);
                    onInitFail(err);
                }

                @Override
                public void onRoleReady(LiveRole role) {
                    // The role is posted before the room is prepared and the enter command is
                    // sent.
                    postRole(role);
                    LiveManager.getInstance().prepareRoom();
                    TencentCmdHelper.enter();
                }

                @Override
                public void onSuccess() {
                    viewState.getLoadingText().setValue(null);
                    postMessage(LiveMessage.enterRoomMessage());
                }
            });
        }
        return liveStarter;
    }

    private void onInitFail(String message) {
        viewState.getLoadingText().setValue(null);
        postEvent(LiveDialogAction.Kind.INIT_FAIL, message);
    }

    @Override
    public LiveCtoModel getLiveModel() {
        return liveModel;
    }

    @Override
    public MicStateEvent getMicStateEvent() {
        return videoUserSlots;
    }

    @Override
    public InviteList getInviteList() {
        return inviteList;
    }

    public void cancelVideoUser(LiveMember member) {
        if (!isCreator()) return;
        // When the slots are full, a tip with the maximum video count is shown and nothing is
        // allocated.
        if (!videoUserSlots.hasRoom(member)) {
            viewState.getTipMessage().setValue(ResourceUtils.formatString(R.string.meeting_tip_out_of_connect, liveModel.getMaxVideoCount()));
            return;
        }

        // Each member selected in the result handled by onActivityResult passes through here.
        // Failing to get a sub view stops before any event or command.
        int i = subViewManager.allocateSlot(member);
        if (i == -1) return;
        viewState.getMicEvent().setValue(new LiveMicEvent(i, member));

        hideVideoUser(member);
    }

    public boolean isLiveMaster() {
        // Since && binds tighter than ||, this reads (creator and no master yet) or (master uid
        // equals provider user id). For example, a non-creator whose provider id equals the master
        // uid counts as live master.
        return isCreator() && TextUtils.isEmpty(liveModel.getLiveMasterUid())
                || TextUtils.equals(liveModel.getLiveMasterUid(), liveModel.getProviderUsrId());
    }

    public void fetchMembers() {
        MeetingRequest.queryMembers(liveModel.getYzjRoomId(), new MeetingRequest.DataCallback() {
            @Override
            protected void onSuccess(Object o) {
                onUsersLoaded((LiveUserCtoModel) o);
            }

            protected void onUsersLoaded(LiveUserCtoModel data) {
                super.onSuccess(data);
                // First set to the raw id count, then replaced by inviteList's own count once the
                // users are resolved. Unresolved ids are ignored.
                viewState.getInviteCount().setValue(data.getUserIds().size());
                userCache.fetchUsers(data.getUserIds(), new UserCache.UsersCallback() {
                    @Override
                    public void onMissingIds(List<String> missingIds) {
                    }

                    @Override
                    public void onUsers(List<LiveMember> users) {
                        // The resolved users replace the member list and also refresh the slots,
                        // which are republished only if updateSlots reports a change.
                        inviteList.setMembers(users);
                        viewState.getInviteCount().setValue(inviteList.getCount());

                        if (videoUserSlots.updateSlots(users)) {
                            viewState.getVideoSlots().setValue(videoUserSlots);
                        }
                    }
                });
            }
        });
    }

    public void fetchInvitees() {
        MeetingRequest.queryInvitees(liveModel.getYzjRoomId(), new MeetingRequest.DataCallback() {
            @Override
            protected void onSuccess(Object o) {
                onInviteesLoaded((LiveUserCtoModel) o);
            }

            protected void onInviteesLoaded(LiveUserCtoModel data) {
                super.onSuccess(data);
                // The ids are stored before the users resolve, so the invite list knows every
                // invitee even if some lookups fail.
                inviteList.setInviteeIds(data.getInviteeIds());

                userCache.fetchUsers(data.getInviteeIds(), new UserCache.UsersCallback() {
                    @Override
                    public void onMissingIds(List<String> missingIds) {
                    }

                    @Override
                    public void onUsers(List<LiveMember> users) {
                        inviteList.setInvitees(users);
                    }
                });
            }
        });
    }

    @Override
    public void start() {
        if (subViewManager == null) {
            throw new IllegalStateException("no sub view,please setSubViews first");
        }
        // Registered before any room work, so room state changes during startup reach
        // RoomStateListener.
        MessageCache.getInstance().getConnectionHolder().register(liveModel.getYzjRoomId(), connectionListener);

        // An empty master uid marks a new live. The creator then becomes master with source type 1
        // before the mic state and the starter read liveModel.
        boolean isNewLive = TextUtils.isEmpty(liveModel.getLiveMasterUid());
        if (isNewLive) {
            liveModel.setLiveMasterSrcType(1);
            liveModel.setLiveMasterUid(liveModel.getCreatorUid());
        }
        micController.updateMicState(isLiveMaster());
        // The upgrade reminder dialog is posted before the starter runs.
        if (liveModel.isUpgradeRemind()) {
            postEvent(LiveDialogAction.Kind.UPGRADE_REMIND);
        }
        // The starter reports progress through the loading text and posts the enter-room message
        // on success.
        createSubViewConnector(isNewLive).start();
    }

    @Override
    public void requestExit() {
        // Only posts a confirmation dialog; the actual close happens through quit.
        postEvent(isCreator() ? LiveDialogAction.Kind.DESTROY : LiveDialogAction.Kind.EXIT);
    }

    @Override
    public void requestToSpeak() {
        // The host is told first, then the role change is requested and LIVE_GUEST is posted
        // without waiting for the result.
        TencentCmdHelper.sendCmd1798ToHost();
        LiveManager.getInstance().requestRoleChange(roleChangeCallback);
        postRole(LiveRole.LIVE_GUEST);
    }

    @Override
    public void cancelRequest() {
        TencentCmdHelper.sendCmd1799ToHost();
    }

    @Override
    public void handOverMic() {
        TencentCmdHelper.sendCmd1791ToHost();
        // Consumed when the host releases the mic, in onMicReleased.
        pendingGuest = true;
        postMessage(LiveMessage.micRequestMessage());
        viewState.getPendingGuest().setValue(true);
    }

    @Override
    public void changeRoleToGuest() {
        // On success the host is notified, the role drops to GUEST, the mic is marked unavailable
        // and a guest-role message is posted.
        LiveManager.getInstance().changeRole(new LiveCallback() {
            @Override
            public void onSuccess(Object o) {
                onRoleChanged((ILVChangeRoleRes) o);
            }

            public void onRoleChanged(ILVChangeRoleRes liveRole) {
                super.onSuccess(liveRole);
                TencentCmdHelper.sendCmd2060ToHost();
                postRole(LiveRole.GUEST);
                micController.updateMicState(false);
                postMessage(LiveMessage.guestRoleMessage());
            }
        });
    }

    @Override
    public void fetchShareList() {
        MeetingRequest.queryShareList(liveModel.getYzjRoomId(),
                new MeetingRequest.DataCallback<List<LiveShareCtoModel>>() {
                    @Override
                    protected void onSuccess(final List<LiveShareCtoModel> data) {
                        super.onSuccess(data);
                        // Unsupported share types are removed in place through the iterator, so
                        // the list from the callback must be mutable.
                        for (Iterator<LiveShareCtoModel> it =
                             data.iterator(); it.hasNext(); ) {
                            if (!LiveShareNavigator.isSupportedType(it.next().getType())) {
                                it.remove();
                            }
                        }
                        // The filtered list is published only once the creator's user lookup
                        // completes.
                        userCache.fetchUser(liveModel.getCreatorUid(), new UserCache.UserCallback() {
                            @Override
                            public void onUser(LiveMember member) {
                                viewState.getShareList().setValue(data);
                            }
                        });
                    }
                });
    }

    @Override
    public void sendZan() {
        // The same id goes into the outgoing tip and the local message, which is labeled with the
        // current-user string.
        String id = ZanHelper.getZanId();
        TencentMessageHelper.sendZanTip(id);
        postMessage(LiveMessage.zanMessage(ResourceUtils.getString(R.string.meeting_me), id));
    }

    @Override
    public void resetPendingRequests() {
        pendingRequestCount = 0;
        // Reset only when the flag is not already FALSE, to avoid a redundant notification.
        if (viewState.getPendingFlag().getValue() != Boolean.FALSE) {
            viewState.getPendingFlag().setValue(false);
        }
    }

    @Override
    public void setSubViews(ILiveRootView[] subViews) {
        // The manager is sized to the number of views. Calling this again replaces the manager and
        // drops earlier slot allocations.
        subViewManager = new SubViewManager(subViews.length);
        viewState.getSubViews().setValue(subViews);
    }

    @Override
    public void setLiveModel(LiveCtoModel liveModel) {
        this.liveModel = liveModel;
        Log.d(TAG, "setLiveCtoModel: " + liveModel.toString());
        // The slot limit and the countdown come from the model before any member data is fetched.
        videoUserSlots.setMaxCount(liveModel.getMaxVideoCount());
        countdownTimer.setListener(new CountDownTimer.CountdownListener() {
            @Override
            public void onTick(long sec, String time) {
                super.onTick(sec, time);
                viewState.getCountdown().setValue(time);
            }
        });
        countdownTimer.setDuration(liveModel.getDuration());

        observeMembers();
        // Only the creator loads the invitee list; everyone loads the current members.
        if (isCreator()) {
            fetchInvitees();
        }
        fetchMembers();
    }

    @Override
    public void setMicEnabled(boolean enable) {
        LiveManager.getInstance().setMicEnabled(!enable);
        // The posted state is read back from LiveManager rather than taken from the argument.
        viewState.getMicState().setValue(LiveManager.getInstance().isMicEnabled());
    }

    @Override
    public void pauseVideo() {
        LiveManager.getInstance().pauseVideo();
    }

    @Override
    public void resumeVideo() {
        LiveManager.getInstance().resumeVideo();
    }

    @Override
    public void onOrientationChanged(Activity context) {
        int w = OrientationUtils.toDegrees(context.getRequestedOrientation());
        // For example, going from 90 to 0 posts 0 - 90 + 360 = 270, and going from 0 to 90 posts
        // 450.
        if (w != lastOrientation) {
            // rotation relative to the previous orientation, kept positive
            viewState.getRotation().setValue(w - lastOrientation + 360);
            lastOrientation = w;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Local state is released first. Removing the listeners then stops the LiveManager
        // singleton from calling back into this ViewModel.
        userCache.clear();
        countdownTimer.stop();
        videoUserSlots.clear();
        videoUserCollector.release();
        micController.release();

        LiveManager.getInstance().getListenerRegistry()
                .removeListener(liveEventListener)
                .removeListener(userStateListener)
                .removeListener(messageListener)
                .removeListener(tencentConnectionListener);
        // Undoes the registration made in start.
        MessageCache.getInstance().getConnectionHolder().unregister(connectionListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // The selection is copied into a HashSet, which drops duplicates and iterates
                    // a snapshot while cancelVideoUser runs.
                    for (final LiveMember selectedMember
                            : new HashSet<>(ConnectionHolder.getInstance().getSelectedMembers())) {
                        Log.d(TAG, "onActivityResult: " + selectedMember.toString());
                        cancelVideoUser(selectedMember);
                    }
                }
                // The connection holder is destroyed whatever the result code, so the next
                // selection starts empty.
                ConnectionHolder.destroy();
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    // The selected ids are copied before the asynchronous request, because the
                    // holder is destroyed right after.
                    final List<String> inviteeIds = new ArrayList<>(ConnectionHolder.getInstance().getSelectedIds());
                    if (!inviteeIds.isEmpty()) {
                        MeetingRequest.addInvitees(liveModel.getYzjRoomId(), inviteeIds, new MeetingRequest.ActionCallback() {
                            @Override
                            protected void onSuccess(Object o) {
                                super.onSuccess(o);
                                // The invite list is only changed after the server accepts the
                                // invitees: the ids first, then the resolved users.
                                inviteList.addInviteeIds(inviteeIds);
                                userCache.fetchUsers(inviteeIds, new UserCache.UsersCallback() {
                                    @Override
                                    public void onMissingIds(List<String> missingIds) {
                                    }

                                    @Override
                                    public void onUsers(List<LiveMember> users) {
                                        inviteList.addInvitees(users);
                                    }
                                });
                            }
                        });
                    }
                }
                ConnectionHolder.destroy();
                break;
            default:
                break;
        }

    }

    @Override
    public void quit() {
        close(false);
    }

    @Override
    public void refresh() {
        checkSubViews();
        micController.updateMicState(isLiveMaster());

        // With video, the role depends on isLiveMaster; without it, the user is a plain GUEST.
        if (LiveManager.getInstance().hasVideo()) {
            postRole(isLiveMaster() ? LiveRole.LIVE_MASTER : LiveRole.LIVE_GUEST);
        } else {
            postRole(LiveRole.GUEST);
        }
        LiveManager.getInstance().refreshRoom();
    }

    @Override
    public void requestLiveMasterChange(final String destId, final int srcType) {
        // Only the creator can change the master. The local model changes only after the server
        // call succeeds.
        if (!isCreator()) return;

        MeetingRequest.setMaster(liveModel.getYzjRoomId(), destId, srcType,
                new MeetingRequest.ActionCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        super.onSuccess(o);
                        userCache.fetchUser(destId, new UserCache.UserCallback() {
                            @Override
                            public void onUser(LiveMember member) {
                                // Before the change is broadcast, the command goes to the current
                                // master uid if that uid is empty or the current user is not live
                                // master.
                                if (TextUtils.isEmpty(liveModel.getLiveMasterUid()) || !isLiveMaster()) {
                                    TencentCmdHelper.sendCmd2054ToUser(liveModel.getLiveMasterUid());
                                }
                                TencentCmdHelper.sendLiveMasterChange(destId, srcType);
                                // The index of the target's sub view, or -1, lets changeLiveMaster
                                // skip the per-slot event.
                                changeLiveMaster(destId, srcType, subViewManager.indexOfMember(member));
                            }
                        });
                    }
                });
    }

    @Override
    public void revokeVideoUserById(String uid, int type) {
        userCache.fetchUser(uid, new UserCache.UserCallback() {
            @Override
            public void onUser(LiveMember member) {
                onVideoUserRevoked(member);
            }
        });
    }

    @Override
    public boolean isCreatorUid(final String uid) {
        return TextUtils.equals(uid, liveModel.getCreatorUid());
    }

    public boolean isLiveMasterUid(String liveMasterUid) {
        return TextUtils.equals(liveModel.getLiveMasterUid(), liveMasterUid);
    }

    @Override
    public void sendText(String text) {
        TencentMessageHelper.sendText(text);
        postMessage(LiveMessage.textMessage(ResourceUtils.getString(R.string.meeting_me), text));
    }

    @Override
    public void toggleVideoUser(final LiveMember member) {
        if (!isCreator()) return;

        // Removing the current master goes straight to removeVideoUser. Anyone else first needs
        // room in the slots and a free sub view.
        if (TextUtils.equals(member.getUserId(), liveModel.getLiveMasterUid())) {
            removeVideoUser(member);
        } else if (videoUserSlots.hasRoom(member)) {
            int i = subViewManager.allocateSlot(member);
            if (i != -1) {
                viewState.getMicEvent().setValue(new LiveMicEvent(i, member));

                removeVideoUser(member);
            }
        } else {
            viewState.getTipMessage().setValue(
                    ResourceUtils.formatString(R.string.meeting_tip_out_of_connect, liveModel.getMaxVideoCount()));
        }

        // Every creator toggle consumes one pending request, never going below zero. For example,
        // 2 becomes 1 and the flag stays true, while 1 becomes 0 and the flag turns false.
        if (pendingRequestCount > 0) {
            pendingRequestCount--;
        } else {
            pendingRequestCount = 0;
        }
        viewState.getPendingFlag().setValue(pendingRequestCount > 0);
    }

    @Override
    public void onMemberMicOn(LiveMember member) {
        if (videoUserSlots.markMicOn(member)) {
            viewState.getVideoSlots().setValue(videoUserSlots);
        }
    }

    @Override
    public void onMemberMicOff(LiveMember member) {
        if (videoUserSlots.markMicOff(member)) {
            viewState.getVideoSlots().setValue(videoUserSlots);
        }
    }

    @Override
    public void onVideoUserRevoked(LiveMember member) {
        // Revoking the current master first hands mastership to the room owner with source type 1,
        // which takes effect only for the creator.
        if (isLiveMasterUid(member.getUserId())) {
            requestLiveMasterChange(LiveManager.getInstance().getRoomOwnerUid(), 1);
        }
        TencentCmdHelper.sendCmd1797ToUser(member.getUserId());
    }

    private class TencentConnectionAdapterImpl extends TencentConnectionAdapter {
        @Override
        public void onRoomKicked() {
            // Being kicked clears the message cache before the kicked event is posted.
            super.onRoomKicked();
            MessageCache.getInstance().clear();
            viewState.getKickedEvent().setValue(true);
        }

        @Override
        public void onRoomEntered() {
            super.onRoomEntered();
            // Entering the room repeats the work of onRoomReady: the enter command, then a member
            // refresh.
            TencentCmdHelper.enter();
            fetchMembers();
        }

        @Override
        public void onRoomDisconnected() {
            super.onRoomDisconnected();
            MessageCache.getInstance().clear();
            postEvent(LiveDialogAction.Kind.ROOM_DISCONNECT);
        }
    }

    private class MessageListener implements TencentMessageListener {
        @Override
        public void onMessage(final TencentMessageHelper.MsgParamsBean model) {
            userCache.fetchUser(model.getSendAccount(), new UserCache.UserCallback() {
                @Override
                public void onUser(LiveMember member) {
                    // Only types 0 (text) and 3 (zan) are shown; other message types are dropped.
                    // The sender's name comes from the user cache.
                    if (model.getType() == 0) {
                        postMessage(LiveMessage.textMessage(member.getPersonDetail().name, model.getMsg()));
                    } else if (model.getType() == 3) {
                        postMessage(LiveMessage.zanMessage(member.getPersonDetail().name, model.getMsg()));
                    }
                }
            });
        }
    }
}
