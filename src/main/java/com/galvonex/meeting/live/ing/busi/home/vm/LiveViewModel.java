/*
 * Declares what the live room's screens call on their view model: who created the room, the dialog
 * actions, the mic lists and invite list it holds, the room's course from start to quit, speaking
 * and video requests, messages, likes and the microphone.
 */
package com.galvonex.meeting.live.ing.busi.home.vm;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.tencent.ilivesdk.view.ILiveRootView;

/**
 * What the live room's screens ask of its view model (LiveViewModelImpl.of(activity)).
 */
public interface LiveViewModel {

    boolean isCreator();

    boolean isCreatorUid(String uid);

    LiveDialogAction getDialogAction();

    LiveCtoModel getLiveModel();

    MicStateEvent getMicStateEvent();

    InviteList getInviteList();

    void setLiveModel(LiveCtoModel liveModel);

    void setSubViews(ILiveRootView[] subViews);

    void start();

    void refresh();

    void quit();

    void requestExit();

    void requestToSpeak();

    void cancelRequest();

    void handOverMic();

    void changeRoleToGuest();

    void fetchShareList();

    void sendZan();

    void sendText(String text);

    void resetPendingRequests();

    void setMicEnabled(boolean enable);

    void pauseVideo();

    void resumeVideo();

    void onOrientationChanged(Activity context);

    /**
     * Results of activities that the room's screen starts for a result come here, such as the
     * share chooser that LiveShareNavigator.share opens with startActivityForResult and a request
     * code.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void requestLiveMasterChange(String destId, int srcType);

    void revokeVideoUserById(String uid, int type);

    void toggleVideoUser(LiveMember member);

    void onMemberMicOn(LiveMember member);

    void onMemberMicOff(LiveMember member);

    void onVideoUserRevoked(LiveMember member);
}
