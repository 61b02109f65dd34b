/*
 * Lets the user pick a location by taking a single fix from the device and showing its address, or
 * its coordinates when there is no address. The pick button is enabled only once a fix arrives.
 * Tapping it returns RESULT_OK with the location and a CheckPointInfo built from it. On error, the
 * reason is shown and no result is set.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import app.location.LocationHelper;

/**
 * The pick of a location: the app lacks the map, so it is a plain screen that finds where the
 * device is and, on its button, hands that place back ("location", and as a check point
 * "setcheckpointinfokey").
 */
public class SelectLocationActivityV2 extends SwipeBackActivity {
    /**
     * Set only by a successful fix, which is also what enables the pick button.
     */
    private YZJLocation location;

    public static Intent createIntent(Context context, Object location, boolean showSend) {
        // Only the showSend flag goes into the intent.
        return new Intent(context, SelectLocationActivityV2.class).putExtra("showSend", showSend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final TextView title = new TextView(this);
        title.setText(R.string.plain_select_location_activity);
        content.addView(title);
        final Button pick = new Button(this);
        pick.setId(R.id.select_location_pick);
        pick.setText(R.string.select_location_pick);
        // Kept disabled until the fix arrives, so the click handler never reads a null location.
        pick.setEnabled(false);
        pick.setOnClickListener(v -> {
            CheckPointInfo point = new CheckPointInfo();
            point.positionName = location.getFeatureName();
            point.address = location.getAddress();
            point.lat = location.getLatitude();
            point.lng = location.getLongitude();
            // Both extras describe the same place: the raw location and a check point built from
            // its feature name, address and coordinates.
            setResult(RESULT_OK, new Intent().putExtra("location", location).putExtra("setcheckpointinfokey", point));
            finish();
        });
        content.addView(pick);
        setContentView(content);
        LocationHelper.getInstance().startOnceDefault(new OnceLocationListener() {
            @Override
            public void onReceivedOnceLocation(int provider, LocationConfig config, YZJLocation found) {
                location = found;
                // Falls back to the latitude/longitude text when the fix has no address.
                title.setText(found.getAddress() != null ? found.getAddress() : found.getAsLatLongString());
                pick.setEnabled(true);
            }

            @Override
            public void onError(int provider, LocationConfig config, int errorCode, String reason) {
                // The button stays disabled, so leaving the screen returns no location.
                title.setText(reason);
            }
        });
    }
}
