/*
 * Binds clock-in ("IN") rows of a NORMAL shift into the common layout. It uses the compact blink
 * path and then binds attachments.
 */
package attendance.clock.binder;

import android.text.TextUtils;

import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import res.ResLayout;

public class InClockBinder extends BaseClockBinder {

    public InClockBinder(SAttendHomeAdapter.ClockListener listener, SAListShiftState shiftState) {
        super(listener, shiftState);
    }

    @Override
    public void bind(ViewHolder holder, ClockInData item, int position) {
        bindNormalWithBlink(holder, item);
        bindAttachments(holder, item);
    }

    @Override
    public boolean matches(ClockInData item,int position) {
        // A null or non-NORMAL shift fails here; those IN rows match InnerFreeClockBinder instead.
        return !isNotNormalShift()
            && TextUtils.equals(item.getType(), "IN");
    }

    @Override
    public int layoutRes() {
        return ResLayout.item_clock_comm;
    }
}
