package com.galvonex.meeting.live.ing.busi.home.vm;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.ing.model.LiveMessage;
import com.galvonex.meeting.live.ing.model.LiveMicEvent;
import com.galvonex.meeting.live.ing.model.LiveVideoEvent;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.tencent.ilivesdk.view.ILiveRootView;

import java.util.List;

/**
 * The live room's state as the screens see it: one live value for each thing that the view model
 * tells them, and the kinds of prompt that the living dialog shows.
 */
public class LiveDialogAction {

    public enum Kind {
        EXIT, DESTROY, REQUEST_MIC, MIC_DISCONNECT, INIT_FAIL, UPGRADE_REMIND, ROOM_DISCONNECT, ASKED_EXIT
    }

    private final MutableLiveData<LiveVideoEvent> videoEvent = new MutableLiveData<>();
    private final MutableLiveData<MicStateEvent> videoSlots = new MutableLiveData<>();
    private final MutableLiveData<String> tipMessage = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micEnabledEvent = new MutableLiveData<>();
    private final MutableLiveData<Integer> micCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> audioState = new MutableLiveData<>();
    private final MutableLiveData<Pair<Kind, String>> dialogEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pendingGuest = new MutableLiveData<>();
    private final MutableLiveData<Boolean> releaseEvent = new MutableLiveData<>();
    private final MutableLiveData<LiveMessage> message = new MutableLiveData<>();
    private final MutableLiveData<LiveRole> role = new MutableLiveData<>();
    private final MutableLiveData<LiveMember> selectedMember = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pendingFlag = new MutableLiveData<>();
    private final MutableLiveData<Integer> inviteCount = new MutableLiveData<>();
    private final MutableLiveData<LiveVideoEvent> masterOnline = new MutableLiveData<>();
    private final MutableLiveData<LiveMicEvent> micEvent = new MutableLiveData<>();
    private final MutableLiveData<List<LiveShareCtoModel>> shareList = new MutableLiveData<>();
    private final MutableLiveData<String> loadingText = new MutableLiveData<>();
    private final MutableLiveData<ILiveRootView[]> subViews = new MutableLiveData<>();
    private final MutableLiveData<String> countdown = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micState = new MutableLiveData<>();
    private final MutableLiveData<Integer> rotation = new MutableLiveData<>();
    private final MutableLiveData<Boolean> kickedEvent = new MutableLiveData<>();
    private final MutableLiveData<LiveVideoEvent> micSelected = new MutableLiveData<>();
    private final MutableLiveData<Integer> keyboardHeight = new MutableLiveData<>();
    private final MutableLiveData<Boolean> autoOrientation = new MutableLiveData<>();
    private final MutableLiveData<Integer> orientation = new MutableLiveData<>();
    private final MutableLiveData<Boolean> poorNet = new MutableLiveData<>();

    /** A sub view's video: opened or closed in its slot. */
    public MutableLiveData<LiveVideoEvent> getVideoEvent() {
        return videoEvent;
    }

    /** The members on video, asking for it and invited to it. */
    public MutableLiveData<MicStateEvent> getVideoSlots() {
        return videoSlots;
    }

    public MutableLiveData<String> getTipMessage() {
        return tipMessage;
    }

    /** Whether this member's microphone is on. */
    public MutableLiveData<Boolean> getMicEnabledEvent() {
        return micEnabledEvent;
    }

    public MutableLiveData<Integer> getMicCount() {
        return micCount;
    }

    public MutableLiveData<Boolean> getAudioState() {
        return audioState;
    }

    /** The living dialog to show, with its tip. */
    public MutableLiveData<Pair<Kind, String>> getDialogEvent() {
        return dialogEvent;
    }

    /** True while this member's request for the microphone waits for the host. */
    public MutableLiveData<Boolean> getPendingGuest() {
        return pendingGuest;
    }

    /** True when the host invites this member to video. */
    public MutableLiveData<Boolean> getReleaseEvent() {
        return releaseEvent;
    }

    public MutableLiveData<LiveMessage> getMessage() {
        return message;
    }

    public MutableLiveData<LiveRole> getRole() {
        return role;
    }

    /** The member whose request for video the host may accept. */
    public MutableLiveData<LiveMember> getSelectedMember() {
        return selectedMember;
    }

    /** True while requests for the microphone wait for the host. */
    public MutableLiveData<Boolean> getPendingFlag() {
        return pendingFlag;
    }

    /** How many members are in the room. */
    public MutableLiveData<Integer> getInviteCount() {
        return inviteCount;
    }

    /** The main screen's video. */
    public MutableLiveData<LiveVideoEvent> getMasterOnline() {
        return masterOnline;
    }

    public MutableLiveData<LiveMicEvent> getMicEvent() {
        return micEvent;
    }

    public MutableLiveData<List<LiveShareCtoModel>> getShareList() {
        return shareList;
    }

    /** The text of the progress shown while the room opens; null when it is done. */
    public MutableLiveData<String> getLoadingText() {
        return loadingText;
    }

    public MutableLiveData<ILiveRootView[]> getSubViews() {
        return subViews;
    }

    /** How long the live has run. */
    public MutableLiveData<String> getCountdown() {
        return countdown;
    }

    public MutableLiveData<Boolean> getMicState() {
        return micState;
    }

    /** The degrees that the remote videos turn by. */
    public MutableLiveData<Integer> getRotation() {
        return rotation;
    }

    /** True when this member was put out of the room. */
    public MutableLiveData<Boolean> getKickedEvent() {
        return kickedEvent;
    }

    /** The video that the host tapped. */
    public MutableLiveData<LiveVideoEvent> getMicSelected() {
        return micSelected;
    }

    public MutableLiveData<Integer> getKeyboardHeight() {
        return keyboardHeight;
    }

    public MutableLiveData<Boolean> getAutoOrientation() {
        return autoOrientation;
    }

    public MutableLiveData<Integer> getOrientation() {
        return orientation;
    }

    public MutableLiveData<Boolean> getPoorNet() {
        return poorNet;
    }
}
