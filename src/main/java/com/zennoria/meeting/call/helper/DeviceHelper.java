package com.zennoria.meeting.call.helper;

import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * This device's part in the meeting: whether its camera and microphone are open and whether the
 * user is asking to speak.
 */
public class DeviceHelper {

    private boolean cameraOpen;
    private boolean micOpen;
    private boolean applyingMike;

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public boolean isApplyingMike() {
        return applyingMike;
    }

    public void stopCamera() {
        cameraOpen = false;
    }

    public void stopMic() {
        micOpen = false;
    }

    /**
     * Whether the user may share the screen's content: the engine here asks no system permission.
     */
    public void checkSharePermission(kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback) {
        callback.invoke(true);
    }

    /** Whether the host has let the user share in a meeting where only the host may. */
    public boolean hasHostPermission() {
        MeetingCtoModel model = MeetingHelper.getInstance().getMeetingCtoModel();
        return model != null && model.isMyHostMode();
    }

    /** Whether the user has asked the host to share and waits for the answer. */
    public boolean isWaitingForHost() {
        return false;
    }

    public void clearDeviceState() {
        cameraOpen = false;
        micOpen = false;
        applyingMike = false;
    }
}
