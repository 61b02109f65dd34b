package attendlisteners;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

/**
 * Told when the clock button moves from one state to another.
 */
public interface StateChangeListener {

    void onStateChanged(SAttendStateBtn button, DAttendBtnState oldState, DAttendBtnState state);
}
