/*
 * Holds process-wide meeting state in a lazily created singleton: the active meeting object, the
 * current room id, an optional listener, the last signal time per room, and delayed notification
 * tasks posted to a main-looper handler and keyed by notification id. addMeeting filters repeated
 * or older signals, keeping one value in StoreProvider so the check carries across processes; the
 * notification methods schedule, cancel or launch the stored tasks; endMeeting quits the meeting
 * and clears refresh entries, tasks and pending calls.
 */
package app.meeting;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import appcontext.AppContextHolder;
import logging.Logger;
import app.meetingroom.ActiveMeeting;
import app.meetingroom.MeetingActivity;
import app.prefs.StoreProvider;
import app.res.MeetingResources;
import common.ToastUtils;

import com.melvenix.android.ui.notification.NotificationHelper;
import com.galvonex.meeting.common.push.IntentTask;

import java.util.HashMap;
import java.util.Map;

public class MeetingManager {

    private static final String TAG = "c";

    private static MeetingManager instance;

    public static MeetingManager getInstance() {
        if (instance == null) {
            instance = new MeetingManager();
        }
        return instance;
    }

    private ActiveMeeting currentMeeting;

    public interface MeetingListener {
        void onMeetingEvent(String roomId);
    }

    private MeetingListener listener;

    /**
     * Bound to the main looper, so every scheduled IntentTask runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Map<Integer, IntentTask> runnables = new HashMap<>();
    /**
     * Latest accepted time per room in this process; while it is empty, the next positive-time
     * signal is treated as the process's first.
     */
    private Map<String, Long> lastTimes = new HashMap<>();
    private String currentRoomId;

    /**
     * Returns true when a signal for this room and time should be handled. Example: the first call
     * ("r", 5) stores r to 5 and compares "r5" with the persisted value, returning false if they
     * are equal; later, ("r", 5) again is false because 5 is not above 5, and ("r", 6) stores 6
     * and returns true.
     */
    public boolean addMeeting(String yzjRoomId, long time) {

        // Non-positive times are accepted but never recorded or persisted.
        if (time <= 0) {
            Logger.e(TAG, "addMeeting: time = 0");
            return true;
        }

        Logger.e(TAG, "addMeeting: yzjRoomId = " + yzjRoomId + " | time = " + time);


        String lastRoomId = yzjRoomId + time;

        if (lastTimes.isEmpty()) {
            Logger.e(TAG, "addMeeting: 该进程第一次解析信令");

            lastTimes.put(yzjRoomId, time);

            // The first signal skips the per-room comparison below and returns from here either
            // way.
            if (TextUtils.equals(lastRoomId, StoreProvider.userStore().getString("meeting_event_time"))) {

                Logger.e(TAG, "addMeeting: 跟上一次进程最后一次信令一样 ");
                return false;
            } else {
                Logger.e(TAG, "addMeeting: 跟上一次进程最后一次信令不同");

                StoreProvider.userStore().putString("meeting_event_time", lastRoomId);
                return true;
            }
        } else {
            // Written before the per-room check, so rejected signals also overwrite the persisted
            // value.
            StoreProvider.userStore().putString("meeting_event_time", lastRoomId);
            Logger.e(TAG, "addMeeting: 非第一次解析，不再读取kv值");
        }

        Long oldTime = lastTimes.get(yzjRoomId);

        Logger.e(TAG, "addMeeting: 上一次解析该roomId的值 = " + oldTime);

        if (oldTime != null) {
            if (oldTime < time) {
                lastTimes.put(yzjRoomId, time);
                Logger.e(TAG, "addMeeting: 没解析过，或者比较小");
                return true;
            } else {
                Logger.e(TAG, "addMeeting: 上一次解析的比较大 ");
                return false;
            }
        } else {

            lastTimes.put(yzjRoomId, time);
            Logger.e(TAG, "addMeeting: 没解析过，或者比较小");
            return true;
        }
    }

    public void setListener(MeetingListener listener) {
        this.listener = listener;
    }

    /**
     * A second call with an id already in the map replaces the entry, while the earlier task stays
     * posted on the handler.
     */
    public void scheduleNotification(int id, IntentTask runnable, long delay) {
        runnables.put(id, runnable);
        handler.postDelayed(runnable, delay);
    }

    public void setCurrentMeeting(ActiveMeeting meeting) {
        this.currentMeeting = meeting;
    }

    public void onMeetingNotActive(FragmentActivity activity, ActiveMeeting.FinishCallback callback) {
        if (currentMeeting == null) {
            callback.onFinish();
        } else {
            ToastUtils.showToast(activity, MeetingResources.meeting_common_toast_ing);
        }
    }

    /**
     * Runs the callback only when no meeting is held; with a held meeting, the same meetingId
     * returns the user to it and any other id shows the meeting_common_toast_ing toast.
     */
    public void leaveMeeting(FragmentActivity activity, String roomId, String meetingId, ActiveMeeting.FinishCallback callback) {

        if (currentMeeting == null) {
            callback.onFinish();
        } else {
            if (TextUtils.equals(currentMeeting.getMeetingId(), meetingId)) {
                currentMeeting.returnToMeeting(activity);
            } else {
                ToastUtils.showToast(activity, MeetingResources.meeting_common_toast_ing);
            }
        }
    }

    private void notifyListener(String meetingId) {
        if (listener != null) {
            listener.onMeetingEvent(meetingId);
        }
    }

    /**
     * The listener hears of the finish only when roomId matches the stored room, which is then
     * cleared; the pending call for the room is cancelled in every case.
     */
    public void finishMeeting(String roomId, String meetingId) {
        if (TextUtils.equals(currentRoomId, roomId)) {
            notifyListener(meetingId);
            currentRoomId = null;
        }

        PendingMeetingCalling.INSTANCE.cancelPendingMeetingCalling(roomId);
    }

    /**
     * Returns true only when no room id is set, no meeting object is held, and the current
     * activity is missing or not a MeetingActivity.
     */
    public boolean hasActiveMeeting() {
        // 先检查房间号
        if(!TextUtils.isEmpty(currentRoomId)){
            return false;
        }

        // 再检查会议对象
        if (currentMeeting != null) {
            return false;
        }

        if (AppContextHolder.getCurrentActivity() == null
                || !(AppContextHolder.getCurrentActivity() instanceof MeetingActivity)) { // 非会议状态
            return true;
        }else{
            return false;
        }

    }

    public boolean isCurrentMeeting(String meetingId) {
        ActiveMeeting currentMeeting = this.currentMeeting;
        return currentMeeting != null && TextUtils.equals(meetingId, currentMeeting.getMeetingId());
    }

    /**
     * Unlike cancelScheduled, this also drops the map entry, so resumePending and endMeeting no
     * longer see the task.
     */
    public void cancelNotification(int id) {
        Runnable runnable = runnables.remove(id);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void cancelScheduled(int id) {
        Runnable runnable = runnables.get(id);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Starts the intent of just the first task the HashMap yields, which is not insertion order,
     * then removes every task from the handler, cancels their notifications and clears the map;
     * returns false when nothing is pending.
     */
    public boolean resumePending() {
        if (runnables.size() > 0) {
            boolean starting = false;
            for (IntentTask task : runnables.values()) {
                if (!starting) {
                    Intent intent = task.getIntent();
                    AppContextHolder.getContext().startActivity(intent);
                    starting = true;
                }
                handler.removeCallbacks(task);
            }

            for (int id : runnables.keySet()) {
                NotificationHelper.getInstance().cancel(id);
            }
            runnables.clear();
            return true;
        }
        return false;
    }

    public void setRoomId(String roomId) {
        currentRoomId = roomId;
    }

    public void clearRoomId() {
        currentRoomId = null;
    }

    public void clearCurrentMeeting() {
        currentMeeting = null;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * The quit callback is empty and currentMeeting is not cleared here; clearing it takes
     * clearCurrentMeeting.
     */
    public void endMeeting() {
        if (currentMeeting != null) {
            currentMeeting.quit(new ActiveMeeting.FinishCallback() {
                @Override
                public void onFinish() {
                }
            });
        }
        MeetingRefreshManager.getInstance().clear();
        cancelAllNotifications();
        PendingMeetingCalling.INSTANCE.clearPendingMeetingCalling();
    }


    private void cancelAllNotifications() {
        if (runnables.size() > 0) {
            for (Map.Entry<Integer, IntentTask> entry : runnables.entrySet()) {
                NotificationHelper.getInstance().cancel(entry.getKey());
                handler.removeCallbacks(entry.getValue());
            }
            runnables.clear();
        }
    }

}
