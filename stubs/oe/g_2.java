package oe;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * SmartRefreshLayout's RefreshHeader under the app build's names (stand-in): a onPulling,
 * b onReleasing, c onInitialized, h onStartAnimator, j onStateChanged, l onReleased,
 * m onHorizontalDrag, n isSupportHorizontalDrag, s onFinish.
 */
public interface g_2 {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    boolean n();

    int s(j_2 refreshLayout, boolean success);

    void j(j_2 refreshLayout, RefreshState oldState, RefreshState newState);

    void a(float percent, int offset, int headerHeight, int extendHeight);

    void b(float percent, int offset, int headerHeight, int extendHeight);

    void c(i_2 kernel, int height, int extendHeight);

    void l(j_2 refreshLayout, int height, int extendHeight);

    void h(j_2 refreshLayout, int height, int extendHeight);

    void m(float percent, int offset, int headerHeight);
}
