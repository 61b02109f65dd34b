package feature;

import app.prefs.TeamConfig;

/**
 * Whether the camera screen hands back the photo it took (the team's takePhotoType 1), rather than
 * the photo editor opening it.
 */
public class FeatureSwitch {
    public static boolean isOn() {
        return TeamConfig.getIntSetting("takePhotoType") == 1;
    }
}
