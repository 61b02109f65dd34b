/*
 * Demo screen that shows the care demo layout and sets the status bar to the bg1 color.
 */
package com.galvonex.care

import android.os.Bundle
import caremode.ColorIds
import caremode.LayoutIds
import com.melvenix.android.ui.SwipeBackActivity
import common.ClickUtils

class CareDemoActivity : SwipeBackActivity() {

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.care_act_demo)
        ClickUtils.setStatusBarColor(this, ColorIds.bg1, true)
    }

}
