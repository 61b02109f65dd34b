package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.attendance.controll.DAttendBtnState;

import attendlisteners.StateChangeListener;
import attendlisteners.TimeSyncListener;
import common.ResourceUtils;
import res.AttendStrings;

/**
 * The clock button of the attendance home screen and of the clock-in form: its state (what a tap
 * does) with its label, whether a photo or a face check comes first, and the server's time ticking
 * under the label. It remembers whether the user has yet been able to clock in (inside the range)
 * or outside it, so that the map opens only the first time.
 */
public class SAttendStateBtn extends FrameLayout {
    private boolean firstCanClockOutside;
    private boolean firstCanClockInOrOutside;
    private DAttendBtnState attendState = DAttendBtnState.TYPE_DISABLE;
    private boolean needPhoto;
    private boolean needFace;
    private StateChangeListener stateChangeListener;
    private final TextView labelView;
    private final SATimerTextView timeView;

    public SAttendStateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        timeView = new SATimerTextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setFormatStr("HH:mm:ss", "HH:mm:ss");
        column.addView(labelView);
        column.addView(timeView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setState(DAttendBtnState.TYPE_DISABLE, false, false);
    }

    /** An outside clock-in, which the group may send for approval. */
    public static boolean isOutsideApprovalState(DAttendBtnState state) {
        return isClockOutState(state) && state != DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE;
    }

    public DAttendBtnState getAttendState() {
        return attendState;
    }

    public boolean needFaceCompare() {
        return needFace;
    }

    /** Sets the state, tells the listener when it changed, and shows its label. */
    public void updateBtnState(DAttendBtnState state, boolean needPhoto, boolean needFace) {
        DAttendBtnState old = attendState;
        setState(state, needPhoto, needFace);
        if (old != state && stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, old, state);
        }
    }

    public void setState(DAttendBtnState state, boolean needPhoto, boolean needFace) {
        this.attendState = state;
        this.needPhoto = needPhoto;
        this.needFace = needFace;
        setEnabled(state != DAttendBtnState.TYPE_DISABLE);
        labelView.setText(ResourceUtils.getString(labelOf(state)));
        timeView.refreshText();
    }

    private int labelOf(DAttendBtnState state) {
        switch (state) {
            case TYPE_DISABLE:
                return AttendStrings.sa_btn_locating;
            case TYPE_SIMPLY_PHOTO:
            case TYPE_SELECT_CLASS_INFO_PHOTO:
                return AttendStrings.sa_title_clock_photo;
            case TYPE_SUBMIT_FORM_INNER:
            case TYPE_SUBMIT_FORM_OUTSIDE:
                return AttendStrings.sa_btn_submit;
            case TYPE_INNER_END:
            case TYPE_INNER_UPDATE_END:
            case TYPE_OUTSIDE_END:
            case TYPE_OUTSIDE_UPDATE_END:
                return needPhoto ? AttendStrings.sa_btn_photo_clock_out : AttendStrings.sa_btn_clock_out;
            default:
                if (isClockOutState(state) || state == DAttendBtnState.TYPE_INVALID_OUTSIDE) {
                    return needPhoto ? AttendStrings.sa_btn_photo_clock_outside : AttendStrings.sa_btn_clock_outside;
                }
                return needPhoto ? AttendStrings.sa_btn_photo_clock_in : AttendStrings.sa_btn_clock_in;
        }
    }

    /** The time under the label ticks each second on the server's clock, and the listener with it. */
    public void setTimingListener(TimeSyncListener listener) {
        timeView.setTimingListener(listener);
        timeView.startCountUp(0);
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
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

    /** Whether a clock was allowed yet (setFirstCanClockOutside), after which the map stays as it is. */
    public boolean isFirstCanClockIn() {
        return firstCanClockOutside;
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
