package com.galvonex.utils

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of the app's screens: no glow at its ends, and rows that don't flash when they change.
 */
fun setupListView(activity: Activity, recyclerView: RecyclerView) {
    recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
    recyclerView.itemAnimator = null
}
