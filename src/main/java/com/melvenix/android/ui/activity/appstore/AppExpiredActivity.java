/*
 * Builds its content in code: one text view showing the expiry string with the app's name filled
 * in, under a fixed title.
 */
package com.melvenix.android.ui.activity.appstore;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The expiry of a light app ("extra_app_portal_model"): its name and what the user can do.
 */
public class AppExpiredActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PortalModel app = (PortalModel) getIntent().getSerializableExtra("extra_app_portal_model");
        TextView text = new TextView(this);
        // A missing model or app name fills in an empty string rather than "null".
        text.setText(getString(R.string.app_expired_info, app == null || app.getAppName() == null ? "" : app.getAppName()));
        setContentView(text);
        setTitle(R.string.app_expired_title);
    }
}
