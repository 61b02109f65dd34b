package com.galvonex.group.abs;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The member list's vertical layout manager.
 */
public class FocusLinearLayoutManager extends LinearLayoutManager {
    public FocusLinearLayoutManager(Context context) {
        super(context);
    }
}
