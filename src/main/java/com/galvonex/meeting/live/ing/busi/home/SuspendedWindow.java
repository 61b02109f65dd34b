package com.galvonex.meeting.live.ing.busi.home;

import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * The live that goes on while its screen is closed (while this member shares or the app is in the
 * background): which live it is and whether its small window shows.
 */
public class SuspendedWindow {

    private static final SuspendedWindow INSTANCE = new SuspendedWindow();

    private LiveCtoModel live;

    public static SuspendedWindow getInstance() {
        return INSTANCE;
    }

    public void show(LiveCtoModel live) {
        this.live = live;
    }

    public void hide() {
        live = null;
    }

    public boolean isShowing() {
        return live != null;
    }
}
