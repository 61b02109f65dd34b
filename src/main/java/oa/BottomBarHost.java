package oa;

import android.view.View;

/**
 * A home screen with a bottom tab bar that its tabs may hide.
 */
public interface BottomBarHost {
    View getBottomBar();

    void showBottomBar();

    void hideBottomBar();
}
