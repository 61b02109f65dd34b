package com.galvonex.meeting.live.ing.widget;

import android.view.View;

/**
 * The bar over the live room in which a member's request for video shows.
 */
public class RequestPopup {

    private final View layout;

    public RequestPopup(View layout) {
        this.layout = layout;
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }
}
