package miniapp;

import android.app.Activity;

/**
 * miniapp.checkUpdate.action: miniapp.checkUpdate under the name that older mini-app pages call.
 */
public class MiniappCheckUpdateActionOperation extends MiniappCheckUpdateOperation {
    public MiniappCheckUpdateActionOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
