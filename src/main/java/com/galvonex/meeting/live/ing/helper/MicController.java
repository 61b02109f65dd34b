package com.galvonex.meeting.live.ing.helper;

import com.galvonex.meeting.live.tencent.LiveManager;

/**
 * Turns this member's microphone on while they are on the main screen and off otherwise, and
 * tells its listener when that changes.
 */
public class MicController {

    public interface Listener {
        void onMicEnabledChanged(boolean enable);

        void onMicCountChanged(int count);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void updateMicState(boolean enable) {
        if (LiveManager.getInstance().isMicEnabled() != enable) {
            LiveManager.getInstance().setMicEnabled(enable);
            if (listener != null) {
                listener.onMicEnabledChanged(enable);
            }
        }
    }

    public void release() {
        listener = null;
    }
}
