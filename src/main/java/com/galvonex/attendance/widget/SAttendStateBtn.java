package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvonex.attendance.controll.DAttendBtnState;

/**
 * The clock button of the attendance home screen. It remembers whether the user has yet been
 * able to clock in (inside the range) or outside it, so that the map opens only the first time.
 */
public class SAttendStateBtn extends FrameLayout {
    private boolean firstCanClockIn;
    private boolean firstCanClockOutside;
    private boolean firstCanClockInOrOutside;

    public SAttendStateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A clock-in inside the group's range. */
    public static boolean isClockInState(DAttendBtnState state) {
        return state == DAttendBtnState.TYPE_SIMPLY_INNER || state == DAttendBtnState.TYPE_INNER_START
                || state == DAttendBtnState.TYPE_INNER_END || state == DAttendBtnState.TYPE_INNER_UPDATE_END
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER;
    }

    /** A clock-in outside the group's range. */
    public static boolean isClockOutState(DAttendBtnState state) {
        return state == DAttendBtnState.TYPE_SIMPLY_OUTSIDE || state == DAttendBtnState.TYPE_OUTSIDE_START
                || state == DAttendBtnState.TYPE_OUTSIDE_END || state == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE;
    }

    public boolean isFirstCanClockIn() {
        return firstCanClockIn;
    }

    public boolean isFirstCanClockInOrOutside() {
        return firstCanClockInOrOutside;
    }

    public void setFirstCanClockInOrOutside(boolean firstCanClockInOrOutside) {
        this.firstCanClockInOrOutside = firstCanClockInOrOutside;
    }

    public void setFirstCanClockOutside(boolean firstCanClockOutside) {
        this.firstCanClockOutside = firstCanClockOutside;
    }
}
