package com.galvonex.utils

import android.view.View

/**
 * A click action that a quick second tap does not run twice.
 */
fun View.onClick(action: () -> Unit) = ViewClicks.bind(this, action)
