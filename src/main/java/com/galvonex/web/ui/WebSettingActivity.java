/*
 * A settings screen for the web core with three checkboxes in a vertical layout that is built in
 * code. Two of them read and write the X5 preference and the debug flag of the shared
 * WebCookieManager instance. The third is handed to PortalConsoleUIHelper.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.portal.console.PortalConsoleUIHelper;

import webcore.WebCookieManager;

/**
 * Web core settings: prefer the X5 core, show the debug panel in web screens, show the
 * workbench's portal console (behind its password).
 */
public class WebSettingActivity extends FragmentActivity {

    /**
     * Opens the screen from any activity with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WebSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The X5 and Debug checkboxes both read from and write to this one singleton, so changes
        // take effect right away with no save step.
        final WebCookieManager manager = WebCookieManager.getInstance();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        CheckBox x5 = new CheckBox(this);
        x5.setText("X5");
        // The initial state is set before the listener is attached, so filling the box does not
        // write the same value straight back.
        x5.setChecked(manager.isX5Preferred());
        x5.setOnCheckedChangeListener((button, checked) -> manager.setX5Preferred(checked));
        CheckBox debug = new CheckBox(this);
        debug.setText("Debug");
        debug.setChecked(manager.isDebugEnabled());
        debug.setOnCheckedChangeListener((button, checked) -> manager.setDebugEnabled(checked));
        CheckBox console = new CheckBox(this);
        console.setText("Portal console");
        // This box's checked state and click handling are left entirely to the helper, unlike the
        // two boxes above.
        PortalConsoleUIHelper.INSTANCE.bindConsoleSwitch(this, console);
        layout.addView(x5);
        layout.addView(debug);
        layout.addView(console);
        setContentView(layout);
    }
}
