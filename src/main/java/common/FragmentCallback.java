package common;

import android.app.Activity;

/**
 * What a screen's fragment tells and is told about its host activity.
 */
public interface FragmentCallback {

    boolean isSwipeBackEnabled();

    void onAttachActivity(Activity activity);

    void onDetachActivity(Activity activity);
}
