/*
 * Binds rows into the inner-free layout with the full bindAll path, including blink, and then
 * binds attachments.
 */
package attendance.clock.binder;

import android.text.TextUtils;

import common.StringUtils;

import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import res.ResLayout;

public class InnerFreeClockBinder extends BaseClockBinder {

    public InnerFreeClockBinder(SAttendHomeAdapter.ClockListener listener, SAListShiftState shiftState) {
        super(listener, shiftState);
    }

    @Override
    public void bind(ViewHolder holder, ClockInData item, int positionInList) {
        bindAllWithBlink(holder, item);
        bindAttachments(holder, item);
    }

    @Override
    public boolean matches(ClockInData item, int positionInList) {
        // Matches an IN row outside a NORMAL shift, or any free item whose sign-out position
        // detail is non-empty, whatever its type and shift. Free items with an empty detail go to
        // OutsideFreeClockBinder.
        return (isNotNormalShift()
                && TextUtils.equals(item.getType(), "IN"))
                || ((AttendUtils.isFree(item)
                && StringUtils.isNotEmpty(item.getSignOutPositionDetail())));
    }

    @Override
    public int layoutRes() {
        return ResLayout.item_clock_inner_free;
    }
}
