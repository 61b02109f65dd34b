/*
 * Binds rows into the outside-free layout with the full bindAll path, including blink, and then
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

public class OutsideFreeClockBinder extends BaseClockBinder {

    public OutsideFreeClockBinder(SAttendHomeAdapter.ClockListener listener, SAListShiftState shiftState) {
        super(listener, shiftState);
    }

    @Override
    public void bind(ViewHolder holder, ClockInData item, int positionInList) {
        bindAllWithBlink(holder, item);
        bindAttachments(holder, item);
    }

    @Override
    public boolean matches(ClockInData item, int positionInList) {
        // The second clause uses a negated isNotEmpty, so a free item with an empty or missing
        // detail lands here; with a non-empty detail it matches InnerFreeClockBinder.
        return (isNotNormalShift() && TextUtils.equals(item.getType(), "OUT"))
                || (AttendUtils.isFree(item) && !StringUtils.isNotEmpty(item.getSignOutPositionDetail()));
    }

    @Override
    public int layoutRes() {
        return ResLayout.item_clock_outside_free;
    }

}
