/*
 * Adapts the attendance module's AttendController calls onto the host app: pages open through
 * LightAppUIHelper, mini apps start through MiniAppRouter, and views are adjusted by
 * ViewAdjustUtils. isAppHidden answers from the app-center cache, and no method keeps state.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.appcenter.AppCenterCache;
import common.StringUtils;
import miniapp.MiniAppRouter;
import config.MiniAppConstants;

import com.galvonex.attendance.controll.AttendController;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.utils.ViewAdjustUtils;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

public class AppNavigator implements AttendController {

    /**
     * An empty id counts as not hidden, while an id missing from AppCenterCache, or one whose
     * entry is not shown in the app center, counts as hidden.
     */
    public static boolean isAppHidden(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        AppEntity app = AppCenterCache.queryApp(appId);
        return app == null || !app.isAppCenterShow();
    }

    @Override
    public void openPage(Context context, String appId, String accessToken, String from) {
        LightAppUIHelper.goToApp(context, appId, accessToken, from);
    }

    @Override
    public void openLightApp(Activity context, String appId, String pagePath, String from) {
        // pagePath is added after a slash only when non-empty, so appId "a1" with page "home"
        // gives URL_PREFIX + "a1/home", and with an empty page gives just URL_PREFIX + "a1".
        final String path = MiniAppConstants.URL_PREFIX + appId + (StringUtils.isEmpty(pagePath) ? "" : "/" + pagePath);
        final Uri uri = Uri.parse(path);
        // The app id given to the builder is the host parsed back out of the built URL, not the
        // appId argument, and auto-finish is turned off.
        MiniAppRouter.startMiniAppWithBuilderDefaults(context,
                new MiniAppParams.Builder()
                        .setUrl(path)
                        .setAppId(uri.getHost())
                        .setFrom(from)
                        .setAutoFinish(false));
    }

    @Override
    public void showAttendView(Activity activity, View view) {
        ViewAdjustUtils.adjustView(activity, view);
    }
}
