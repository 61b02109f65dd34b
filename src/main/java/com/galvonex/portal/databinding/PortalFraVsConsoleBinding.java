/*
 * Holds an inflated layout's FrameLayout root and the eye view, which is looked up once when the
 * binding is made.
 */
package com.galvonex.portal.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.ten.cyzj.R;

/**
 * View binding of layout portal_fra_vs_console.
 */
public final class PortalFraVsConsoleBinding {
    private final FrameLayout root;
    public final View eye;

    private PortalFraVsConsoleBinding(FrameLayout root) {
        this.root = root;
        this.eye = root.findViewById(R.id.eye);
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * The cast throws ClassCastException when the view is not a FrameLayout, and eye is null when
     * no child has that id.
     */
    public static PortalFraVsConsoleBinding bind(View view) {
        return new PortalFraVsConsoleBinding((FrameLayout) view);
    }
}
