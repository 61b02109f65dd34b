package lightapp;

import launcher.LightAppLauncherApi;

/**
 * The host's light-app launcher, registered by the Application for the modules that open light
 * apps.
 */
public class LightAppRegistry {

    private static LightAppLauncherApi launcher;

    public static void register(LightAppLauncherApi lightAppLauncher) {
        launcher = lightAppLauncher;
    }

    public static LightAppLauncherApi get() {
        return launcher;
    }
}
