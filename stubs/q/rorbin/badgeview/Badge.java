package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for BadgeView's Badge. Method names are those of the app's build: b setBadgeBackground-
 * Color, i setBadgePadding, f setBadgeNumber, e setBadgeGravity, h setShowShadow.
 */
public interface Badge {
    Badge b(int color);

    Badge i(float padding, boolean isDpValue);

    Badge f(int number);

    Badge e(int gravity);

    Badge h(boolean showShadow);

    Badge setOnDragStateChangedListener(OnDragStateChangedListener listener);

    interface OnDragStateChangedListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
