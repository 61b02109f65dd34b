/*
 * Checks the gate that decides whether a callback runs as the attendance button moves from one
 * state to another. The same disabled-to-outside change, made twice, must run the callback once. A
 * later change from the inner state to outside must run it again.
 */
package com.galvonex.attendance.util;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttendAnimUtilsTest {

    /** The map opens the first time the button turns to an outside clock, and again only on leaving the range. */
    @Test
    public void theMapOpensForTheFirstOutsideClockAndOnLeavingTheRange() {
        SAttendStateBtn button = new SAttendStateBtn(RuntimeEnvironment.getApplication(), null);
        // A one-element array, because a lambda may only capture effectively final locals yet has
        // to bump the count.
        int[] opened = {0};
        AttendAnimUtils.runIfClockAllowed(button, DAttendBtnState.TYPE_DISABLE, DAttendBtnState.TYPE_OUTSIDE_START, () -> opened[0]++);
        AttendAnimUtils.runIfClockAllowed(button, DAttendBtnState.TYPE_DISABLE, DAttendBtnState.TYPE_OUTSIDE_START, () -> opened[0]++);
        assertEquals(1, opened[0]);
        AttendAnimUtils.runIfClockAllowed(button, DAttendBtnState.TYPE_INNER_START, DAttendBtnState.TYPE_OUTSIDE_START, () -> opened[0]++);
        assertEquals(2, opened[0]);
    }
}
