/*
 * Forwards light-app launches to AppLaunchUtils, passing every argument except appName.
 */
package bridge;

import android.content.Context;

import common.AppLaunchUtils;

import launcher.LightAppLauncherApi;

public class LightAppLauncher implements LightAppLauncherApi {
    @Override
    public void openLightApp(Context context, String appName, String logo, String appId, String jsApiList, String extInfo) {
        AppLaunchUtils.launchLightApp(context, logo, appId, jsApiList, extInfo);
    }
}
