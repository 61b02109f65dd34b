/*
 * Bottom-sheet dialog base that applies a style in onCreate; subclasses can override
 * getDialogStyle to replace the default MeetingBottomSheetDialogStyle.
 */
package com.zennoria.meeting.call.ui.main

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import res.R

open class MeetingBottomDialogFragment : BottomSheetDialogFragment() {

    open fun getDialogStyle(): Int {
        return R.style.MeetingBottomSheetDialogStyle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the style to apply.
        setStyle(STYLE_NORMAL, getDialogStyle())
    }
}
