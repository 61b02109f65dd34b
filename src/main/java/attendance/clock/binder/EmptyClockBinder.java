/*
 * Binds placeholder rows of type "EMPTY" with the compact bindNormal path, then force-hides the
 * first mask, the clock-type pill and the address. There is no blink and no attachment binding.
 */
package attendance.clock.binder;

import android.text.TextUtils;

import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import res.ResLayout;
import res.ResId;

public class EmptyClockBinder extends BaseClockBinder {

    public EmptyClockBinder(SAttendHomeAdapter.ClockListener listener, SAListShiftState shiftState) {
        super(listener, shiftState);
    }

    @Override
    public void bind(ViewHolder holder, ClockInData item, int position) {
        bindNormal(holder, item);
        // These hides run after bindNormal, so they override whatever visibility it set.
        holder.setVisible(ResId.tvClockTypeFirstMask, false);
        holder.setVisible(ResId.rll_clock_type,false);
        holder.setVisible(ResId.tv_address, false);
    }

    @Override
    public boolean matches(ClockInData item,int position) {
        return TextUtils.equals(item.getType(), "EMPTY");
    }

    @Override
    public int layoutRes() {
        return ResLayout.item_clock_empty;
    }

}
