package com.galvonex.attendance.controll;

/**
 * Today's shift as the record list shows it: a normal shift, rest, free working hours, a shift
 * the member chooses, no shift, or no attendance group.
 */
public enum SAListShiftState {
    NORMAL,
    LOADING,
    REST,
    FREE_SHIFT,
    OPTIONAL_SHIFT,
    COMPOSE,
    NONE_SHIFT,
    NONE_GROUP
}
