package common;

import android.app.Activity;
import android.os.Bundle;

import locator.ServiceLocator;

/**
 * Opens app screens by their routes.
 */
public class ActivityUtils {

    /** Opens a person's detail, found by any of the ids given. */
    public static void forward(Activity activity, String wbUserId, String targetUserId, String openId,
                               String extId, String cloudId, String phoneNum, int defVisitMode) {
        Bundle data = new Bundle();
        data.putString("wbUserId", wbUserId);
        data.putString("targetUserId", targetUserId);
        data.putString("openId", openId);
        data.putString("extId", extId);
        data.putString("cloudId", cloudId);
        data.putString("phoneNum", phoneNum);
        data.putInt("defVisitMode", defVisitMode);
        ServiceLocator.openUrl(activity, "cloudhub://person/detail", data, false);
    }
}
