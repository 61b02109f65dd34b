package com.galvonex.attendance.ui.adapter;

import android.content.Context;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import adapter.ItemBinder;

/**
 * The home screen's clock rows: each row is shown by the first added binder that takes it.
 */
public class SAttendHomeAdapter extends MultiItemTypeAdapter<ClockInData> {

    /** What the rows ask of the list: how many clock points it has, and a tap on a row or its photos. */
    public interface ClockListener {
        int getClockCount();

        void onRootClick();

        void onPhotoClick(ClockInData item);
    }

    public SAttendHomeAdapter(Context context, List<ClockInData> rows) {
        super(context, rows);
    }

    public SAttendHomeAdapter addBinder(ItemBinder<ClockInData> binder) {
        addItemViewDelegate(new ItemViewDelegate<ClockInData>() {
            @Override
            public int getItemViewLayoutId() {
                return binder.layoutRes();
            }

            @Override
            public boolean isForViewType(ClockInData item, int position) {
                return binder.matches(item, position);
            }

            @Override
            public void convert(ViewHolder holder, ClockInData item, int position) {
                binder.bind(holder, item, position);
            }
        });
        return this;
    }
}
