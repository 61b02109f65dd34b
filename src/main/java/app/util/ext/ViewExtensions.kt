/*
 * View helpers for shake-guarded clicks and for placing a view below the status bar.
 */
package app.util.ext

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.galvonex.utils.ShakeHelper
import screen.ScreenUtils

fun View.setOnShakeClickListener(listener: (View) -> Unit) {
    ShakeHelper.bindShake(this) {
        listener.invoke(this)
    }
}

fun View.setStatusBarMargin() {
    (context as? Activity)?.let { activity ->
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(activity)
        setLayoutParams(layoutParams)
    }
}

/**
 * Sets the top padding to the status bar height and resets the other three paddings to 0.
 */
fun View.setStatusBarPadding() {
    (context as? Activity)?.let { activity ->
        setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)
    }
}

fun View.applyStatusBarPaddingIfSupported(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setStatusBarPadding()
        // Returns true on API 23 and above even when the context is not an Activity and nothing
        // changed.
        true
    } else {
        false
    }
}
