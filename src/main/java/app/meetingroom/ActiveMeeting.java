package app.meetingroom;

import androidx.fragment.app.FragmentActivity;

/**
 * The meeting the user is in, as MeetingManager holds it: its id, a way back to its screen, and
 * quitting it.
 */
public interface ActiveMeeting {

    String getMeetingId();

    void returnToMeeting(FragmentActivity activity);

    void quit(FinishCallback callback);

    interface FinishCallback {
        void onFinish();
    }
}
