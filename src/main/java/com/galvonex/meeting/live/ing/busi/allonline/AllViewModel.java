/*
 * Activity-scoped view model shared by the member-list screen and its pages. It holds LiveData for
 * toast messages and for the online and invited counts, plus the room id that member actions send
 * with their requests. removeMember sends a removal request and then a command to that user;
 * inviteAgain sends a request and posts a toast only on success.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import common.ResourceUtils;
import com.ten.cyzj.R;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.request.MeetingRequest;
import com.galvonex.meeting.live.tencent.TencentCmdHelper;

public class AllViewModel extends ViewModel {
    private MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> onlineCountLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> invitedCountLiveData = new MutableLiveData<>();
    private String yzjRoomId;

    public static AllViewModel getInstance(FragmentActivity fragment) {
        // Rejects any other host, so every fragment of AllOnlineActivity gets one shared instance.
        if (!(fragment instanceof AllOnlineActivity)) {
            throw new IllegalStateException("You must use AllViewModel in AllOnlineActivity");
        }
        return ViewModelProviders.of(fragment).get(AllViewModel.class);
    }

    public MutableLiveData<String> getToastMessage() {
        return toastLiveData;
    }

    public MutableLiveData<Integer> getInvitedCount() {
        return invitedCountLiveData;
    }

    public MutableLiveData<Integer> getOnlineCount() {
        return onlineCountLiveData;
    }

    public void removeMember(LiveMember member) {
        // Nothing is overridden on this callback, so the request's result is ignored, and the
        // command below is sent without waiting for it.
        MeetingRequest.removeMember(yzjRoomId, member.getUserId(), new MeetingRequest.Callback());
        TencentCmdHelper.sendCmd2049ToUser(member.getUserId());
    }

    public void inviteAgain(LiveMember member) {
        MeetingRequest.inviteAgain(yzjRoomId, member.getUserId(), new MeetingRequest.Callback() {
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                // InvitedFragment observes this LiveData and shows the message.
                toastLiveData.setValue(ResourceUtils.getString(R.string.meeting_toast_invite_again_success));
            }
        });
    }

    public void setYzjRoomId(String yzjRoomId) {
        // Must be set before removeMember or inviteAgain, or those requests go out with a null
        // room id.
        this.yzjRoomId = yzjRoomId;
    }
}
