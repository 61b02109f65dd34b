package launcher;

import android.content.Context;

/**
 * Opens a light app; the Application registers bridge.LightAppLauncher for it in LightAppRegistry.
 */
public interface LightAppLauncherApi {
    void openLightApp(Context context, String appName, String logo, String appId, String jsApiList, String extInfo);
}
