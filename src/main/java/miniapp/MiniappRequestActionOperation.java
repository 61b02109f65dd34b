package miniapp;

import android.app.Activity;

/**
 * miniapp.request.action: miniapp.request under the name that older mini-app pages call.
 */
public class MiniappRequestActionOperation extends MiniappRequestOperation {
    public MiniappRequestActionOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
