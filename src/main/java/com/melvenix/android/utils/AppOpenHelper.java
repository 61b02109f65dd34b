package com.melvenix.android.utils;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens an app of the app centre as a light app.
 */
public class AppOpenHelper {
    public static void openApp(Activity activity, PortalModel app) {
        LightAppUIHelper.goToApp(activity, app.getAppId(), app.getAppName());
    }
}
