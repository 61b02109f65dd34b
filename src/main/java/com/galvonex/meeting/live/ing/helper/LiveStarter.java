/*
 * Joins the provider's room by its id and then settles this member's role. If Me.get().isCurrentMe
 * accepts the live master uid, LiveManager starts as master and the role is LIVE_MASTER; otherwise
 * it is GUEST. The callback hears onStart first. On success it hears onRoleReady, then the
 * room-ready notice goes to MessageCache's registered callbacks, then onSuccess, in that order. On
 * failure it hears only onFail with the provider's message.
 */
package com.galvonex.meeting.live.ing.helper;

import com.galvonex.meeting.live.ing.busi.home.vm.LiveRole;
import com.galvonex.meeting.live.tencent.LiveManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import com.dornemex.eas.eclite.model.Me;

/**
 * Opens the live room: enters the provider's room, then this member starts on the main screen
 * when they are its master, else as a guest who watches.
 */
public class LiveStarter {

    public interface Callback {
        void onStart();

        void onFail(String err);

        void onRoleReady(LiveRole role);

        void onSuccess();
    }

    private final Builder builder;
    private Callback callback;

    private LiveStarter(Builder builder) {
        this.builder = builder;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must come first, as callback is used here without a null check.
     */
    public void start() {
        callback.onStart();
        ILiveRoomManager.getInstance().joinRoom(builder.providerRoomId, new ILiveCallBack<String>() {
            @Override
            public void onSuccess(String hostId) {
                // Only master or guest is chosen here; this starter never picks LIVE_GUEST.
                boolean master = Me.get().isCurrentMe(builder.liveMasterUid);
                if (master) {
                    LiveManager.getInstance().startAsMaster();
                }
                callback.onRoleReady(master ? LiveRole.LIVE_MASTER : LiveRole.GUEST);
                // Callbacks registered with MessageCache's RoomConnections learn that the room is
                // ready before onSuccess reaches this starter's callback.
                MessageCache.getInstance().getConnectionHolder().onRoomReady();
                callback.onSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Only errMsg reaches the callback; module and errCode are not passed on.
                callback.onFail(errMsg);
            }
        });
    }

    public static class Builder {
        /**
         * Left at 0 if setProviderRoomId is never called, and joinRoom is then asked for room 0.
         */
        private int providerRoomId;
        private String creatorUid;
        private String providerUsrId;
        private String providerUsrToken;
        private String liveMasterUid;
        private boolean newLive;
        private String yzjRoomId;
        private String invitationId;

        public Builder setProviderRoomId(int providerRoomId) {
            this.providerRoomId = providerRoomId;
            return this;
        }

        public Builder setCreatorUid(String creatorUid) {
            this.creatorUid = creatorUid;
            return this;
        }

        public Builder setProviderUsrId(String providerUsrId) {
            this.providerUsrId = providerUsrId;
            return this;
        }

        public Builder setProviderUsrToken(String providerUsrToken) {
            this.providerUsrToken = providerUsrToken;
            return this;
        }

        public Builder setLiveMasterUid(String liveMasterUid) {
            this.liveMasterUid = liveMasterUid;
            return this;
        }

        public Builder setNewLive(boolean newLive) {
            this.newLive = newLive;
            return this;
        }

        public Builder setYzjRoomId(String yzjRoomId) {
            this.yzjRoomId = yzjRoomId;
            return this;
        }

        public Builder setInvitationId(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public LiveStarter build() {
            return new LiveStarter(this);
        }
    }
}
