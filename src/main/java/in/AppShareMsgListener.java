package in;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.im.chat.entity.AppShareMsgEntity;

import common.AppLaunchUtils;

/** Opens the page of a shared-page message: in its light app where it names one, else as a web page. */
public class AppShareMsgListener {
    public final AppShareHandler appShareHandler = new AppShareHandler();
    private final Activity activity;
    private final String groupId;

    public AppShareMsgListener(Activity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public class AppShareHandler {
        public void handleAppShare(AppShareMsgEntity entity) {
            if (entity == null || TextUtils.isEmpty(entity.webpageUrl)) {
                return;
            }
            if (TextUtils.isEmpty(entity.appId)) {
                AppLaunchUtils.openUrl(activity, entity.webpageUrl, entity.title);
            } else {
                AppLaunchUtils.goToLightApp(activity, entity.appId, entity.webpageUrl, entity.title, entity.appName, null);
            }
        }
    }
}
