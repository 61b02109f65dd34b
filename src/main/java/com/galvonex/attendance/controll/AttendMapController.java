/*
 * Holds the state of the attendance map panel and draws it as text. setupViews hides the mask and
 * the container, and setExpanded opens or closes the panel. setGpsRanges, setLocation and
 * updateGpsWifiState store their data and redraw. Every change goes through show, which writes the
 * location, each range with its offset in metres, and the Wi-Fi text into the container, but only
 * when that container is a TextView. saveState stores whether the panel is visible under
 * KEY_EXPANDED.
 */
package com.galvonex.attendance.controll;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.util.AttendAnimUtils;
import com.galvonex.location.data.YZJLocation;

import java.util.List;

/**
 * The map panel of the attendance home screen: whether it is shown, and what it shows (the
 * user's position against the group's ranges and the Wi-Fi state). No map SDK can be had here, so
 * the panel's map container shows that as text.
 */
public class AttendMapController {
    private static final String KEY_EXPANDED = "attend_map_expanded";
    private final Activity activity;
    private boolean panelVisible;
    private boolean animating;
    private View maskView;
    private View mapLayout;
    private View mapContainer;
    private List<SAGpsRange> gpsRanges;
    private YZJLocation location;
    private String wifiText;

    public AttendMapController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the visible flag directly and clears the animating flag, so isAnimating reports false
     * after this call.
     */
    public void setPanelVisible(boolean panelVisible) {
        this.panelVisible = panelVisible;
        animating = false;
    }

    public void setupViews(View maskView, View mapLayout, View mapContainer) {
        this.maskView = maskView;
        this.mapLayout = mapLayout;
        this.mapContainer = mapContainer;
        maskView.setVisibility(View.GONE);
        mapContainer.setVisibility(View.GONE);
    }

    /** Opens the panel over a mask (sliding it in), or closes it. */
    public void setExpanded(boolean expanded) {
        // Returns without doing anything when the panel is already in the asked state, or before
        // setupViews has run, because the views are still null then.
        if (expanded == panelVisible || maskView == null) {
            return;
        }
        mapContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // When opening, panelVisible stays false and animating stays true until setPanelVisible is
        // called. Closing sets panelVisible to false at once.
        if (expanded) {
            animating = true;
            AttendAnimUtils.expandPanel(this, maskView, mapLayout, mapContainer);
        } else {
            maskView.setVisibility(View.GONE);
            panelVisible = false;
        }
        show();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setGpsRanges(List<SAGpsRange> gpsRanges) {
        this.gpsRanges = gpsRanges;
        show();
    }

    public void setLocation(YZJLocation location) {
        this.location = location;
        show();
    }

    public void updateGpsWifiState(GPSWifiState state, String wifiText) {
        this.wifiText = wifiText;
        show();
    }

    private void show() {
        // Before setupViews, or when the container is another kind of view, nothing is drawn. The
        // setters still keep their values, so the next show picks them up.
        if (!(mapContainer instanceof TextView)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (location != null) {
            text.append(location.getAsLatLongString());
        }
        if (gpsRanges != null) {
            for (SAGpsRange range : gpsRanges) {
                text.append('\n').append(range.getPositionName()).append(" (").append(range.getOffset()).append("m)");
            }
        }
        if (wifiText != null) {
            text.append('\n').append(wifiText);
        }
        ((TextView) mapContainer).setText(text);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        animating = false;
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_EXPANDED, panelVisible);
    }
}
