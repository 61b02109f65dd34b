/*
 * Inflates the console layout, whose root must be a RecyclerView, and exposes that view both as
 * root and as recyclerView.
 */
package com.galvonex.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

/**
 * View binding of layout portal_fra_console.
 */
public final class PortalFraConsoleBinding {
    private final RecyclerView root;
    public final RecyclerView recyclerView;

    private PortalFraConsoleBinding(RecyclerView root) {
        this.root = root;
        this.recyclerView = root;
    }

    public RecyclerView getRoot() {
        return root;
    }

    public static PortalFraConsoleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching gives the view the parent's layout params. The flag
        // alone then decides whether the view is added, and parent must be non-null when the flag
        // is true.
        View view = inflater.inflate(R.layout.portal_fra_console, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new PortalFraConsoleBinding((RecyclerView) view);
    }
}
