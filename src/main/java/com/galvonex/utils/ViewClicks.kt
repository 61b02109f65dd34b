package com.galvonex.utils

import android.view.View
import common.ClickUtils

/**
 * Binds a click action that a quick second tap does not run twice.
 */
object ViewClicks {
    @JvmStatic
    fun bind(view: View, action: () -> Unit) {
        // Never tapped yet: the first tap always goes through.
        val lastClickTime = longArrayOf(Long.MIN_VALUE / 2)
        view.setOnClickListener {
            if (!ClickUtils.isRepeatedClick(lastClickTime, true)) {
                action()
            }
        }
    }
}
