package com.zennoria.meeting.call.helper;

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

    public void clearDeviceState() {
        cameraOpen = false;
        micOpen = false;
        applyingMike = false;
    }
}
