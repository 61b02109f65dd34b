package permissionguide;

import android.content.Context;
import android.os.Build;

import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

/**
 * Knows the phone that the permission guide shows its steps for; refresh reads it again.
 */
public class PermissionGuideHelper {
    private static final PermissionGuideHelper INSTANCE = new PermissionGuideHelper();
    private Context context;
    private PermissionPhoneBean phoneBean;

    public static PermissionGuideHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Reads the phone's maker, model and system version; nothing before init. */
    public void refresh() {
        if (context == null) {
            return;
        }
        PermissionPhoneBean bean = new PermissionPhoneBean();
        bean.phoneName = Build.MANUFACTURER + " " + Build.MODEL;
        bean.phoneOSVersion = "Android " + Build.VERSION.RELEASE;
        phoneBean = bean;
    }

    public PermissionPhoneBean getPhoneBean() {
        return phoneBean;
    }
}
