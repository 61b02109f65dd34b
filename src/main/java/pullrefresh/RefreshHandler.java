/*
 * Lets a pull-to-refresh handler be written against two renamed methods. The default
 * onRefreshBegin and checkCanDoRefresh forward to onRefreshRequested and checkCanRefresh, so
 * implementers supply only those two.
 */
package pullrefresh;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A pull-to-refresh frame's handler as the attendance screens name its two calls.
 */
public interface RefreshHandler extends PtrHandler {

    void onRefreshRequested(PtrFrameLayout frame);

    boolean checkCanRefresh(PtrFrameLayout frame, View content, View header);

    @Override
    default void onRefreshBegin(PtrFrameLayout frame) {
        onRefreshRequested(frame);
    }

    @Override
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkCanRefresh(frame, content, header);
    }
}
