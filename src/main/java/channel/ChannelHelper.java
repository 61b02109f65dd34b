package channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import common.ResourceUtils;

/**
 * The channel the app was distributed through, as its manifest's meta-data "channel" names it;
 * "" where none is named.
 */
public class ChannelHelper {
    public static String getChannel() {
        try {
            ApplicationInfo info = ResourceUtils.getContext().getPackageManager()
                    .getApplicationInfo(ResourceUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the app came through Google Play. */
    public static boolean isGoogleChannel() {
        return "google".equalsIgnoreCase(getChannel());
    }
}
