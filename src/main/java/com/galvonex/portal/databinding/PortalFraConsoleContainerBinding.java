/*
 * Inflates the console container layout, whose root must be a LinearLayout, and looks up the
 * pager, tabs, clear and hide views once by id.
 */
package com.galvonex.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ten.cyzj.R;

/**
 * View binding of layout portal_fra_console_container.
 */
public final class PortalFraConsoleContainerBinding {
    private final LinearLayout root;
    public final ViewPager2 viewPager;
    public final TabLayout tabLayout;
    public final View clear;
    public final View hide;

    private PortalFraConsoleContainerBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null for an id that is not in the layout, so these fields can be
        // null instead of failing here.
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        clear = root.findViewById(R.id.clear);
        hide = root.findViewById(R.id.hide);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static PortalFraConsoleContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params, while attaching waits for the flag; a true flag needs
        // a non-null parent.
        View view = inflater.inflate(R.layout.portal_fra_console_container, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new PortalFraConsoleContainerBinding((LinearLayout) view);
    }
}
