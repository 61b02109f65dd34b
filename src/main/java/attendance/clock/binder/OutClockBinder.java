/*
 * Binds clock-out ("OUT") rows of a NORMAL shift into the same common layout as InClockBinder. The
 * type mask then shows the green OUT styling.
 */
package attendance.clock.binder;

import android.text.TextUtils;

import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import res.ResLayout;

public class OutClockBinder extends BaseClockBinder {

    public OutClockBinder(SAttendHomeAdapter.ClockListener listener, SAListShiftState shiftState) {
        super(listener, shiftState);
    }

    @Override
    public void bind(ViewHolder holder, ClockInData item, int position) {
        bindNormalWithBlink(holder, item);
        bindAttachments(holder, item);
    }

    @Override
    public boolean matches(ClockInData item, int positionInList) {
        // Non-NORMAL or null shifts fail here; those OUT rows match OutsideFreeClockBinder
        // instead.
        return !isNotNormalShift()
                && TextUtils.equals(item.getType(), "OUT");
    }

    @Override
    public int layoutRes() {
        return ResLayout.item_clock_comm;
    }
}
