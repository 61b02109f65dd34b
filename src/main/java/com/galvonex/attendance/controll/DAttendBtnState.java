package com.galvonex.attendance.controll;

/**
 * What the clock button of the attendance home screen offers: a clock-in inside the range,
 * outside it or by photo, at the start or end of a shift (or updating the end), choosing a shift
 * first, submitting the form, nothing without a rule, or nothing at all.
 */
public enum DAttendBtnState {
    TYPE_DISABLE,
    TYPE_SIMPLY_NONE_RULE,
    TYPE_SIMPLY_PHOTO,
    TYPE_SIMPLY_INNER,
    TYPE_SIMPLY_OUTSIDE,
    TYPE_INNER_START,
    TYPE_INNER_END,
    TYPE_INNER_UPDATE_END,
    TYPE_INVALID_INNER,
    TYPE_OUTSIDE_START,
    TYPE_OUTSIDE_END,
    TYPE_OUTSIDE_UPDATE_END,
    TYPE_INVALID_OUTSIDE,
    TYPE_SELECT_CLASS_INFO_INNER,
    TYPE_SELECT_CLASS_INFO_OUTSIDE,
    TYPE_SELECT_CLASS_INFO_PHOTO,
    TYPE_SUBMIT_FORM_INNER,
    TYPE_SUBMIT_FORM_OUTSIDE
}
