/*
 * Shows the location fix that an outside clock-in will use. It falls back to the coordinates when
 * the fix has no address, and to the address when it has no place name. On confirm it sends the
 * fix back to the caller under "location".
 */
package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;

import common.ResourceUtils;
import res.ResId;
import res.ResLayout;

/**
 * Where an outside clock-in is made: the current fix with its place (its coordinates when no
 * place name is known); confirming returns it under "location".
 */
public class AttendSelectLocationActivity extends SwipeBackActivity {
    /**
     * The fix from the Intent, changed in place to fill in the fallbacks, then returned as the
     * result.
     */
    private YZJLocation location;

    /**
     * Puts the fix, canModifyLoc and the clock setting into the Intent; onCreate reads only
     * "location".
     */
    public static Intent createIntent(Context context, YZJLocation location, boolean fromForm, boolean canModifyLoc,
                                      SAClockSetting setting, String groupId, int groupVersion) {
        return new Intent(context, AttendSelectLocationActivity.class)
                .putExtra("location", location)
                .putExtra("canModifyLoc", canModifyLoc)
                .putExtra("clockSetting", setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.act_attend_select_location);
        location = (YZJLocation) ResourceUtils.cast(getIntent().getSerializableExtra("location"));
        // Without a fix there is nothing to show or return, so the screen closes with no result.
        if (location == null) {
            finish();
            return;
        }
        // Address is filled before feature name, so a fix with neither gets the coordinate string
        // in both fields.
        if (TextUtils.isEmpty(location.getAddress())) {
            location.setAddress(location.getAsLatLongString());
        }
        if (TextUtils.isEmpty(location.getFeatureName())) {
            location.setFeatureName(location.getAddress());
        }
        ((TextView) findViewById(ResId.tv_feature)).setText(location.getFeatureName());
        ((TextView) findViewById(ResId.tv_address)).setText(location.getAddress());
        findViewById(ResId.iv_back).setOnClickListener(v -> finish());
        findViewById(ResId.btn_confirm_location).setOnClickListener(v -> {
            // Returns the fix with its filled-in fallbacks, so the caller sees the same text this
            // screen displayed.
            setResult(Activity.RESULT_OK, new Intent().putExtra("location", location));
            finish();
        });
    }
}
