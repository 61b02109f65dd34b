package com.galvonex.attendance.controll;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Host hooks the attendance pages call through AttendControllerFactory; the Application registers
 * bridge.AppNavigator for them.
 */
public interface AttendController {
    void openLightApp(Activity activity, String appId, String pagePath, String from);

    void openPage(Context context, String appId, String accessToken, String from);

    void showAttendView(Activity activity, View view);
}
