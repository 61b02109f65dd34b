package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeRequestOperation;

/**
 * miniapp.request: a mini app's request to the app server ("url", "data"), with the user's sign-in,
 * as cloudoffice.request makes it.
 */
public class MiniappRequestOperation extends CloudofficeRequestOperation {
    public MiniappRequestOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
