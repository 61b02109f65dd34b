package com.galvonex.attendance.controll;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.adapter.SAttendHomeAdapter;
import com.galvonex.attendance.util.AttendConfigHelper;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;

import java.util.ArrayList;
import java.util.List;

import attendance.clock.binder.EmptyClockBinder;
import attendance.clock.binder.InClockBinder;
import attendance.clock.binder.InnerFreeClockBinder;
import attendance.clock.binder.OutClockBinder;
import attendance.clock.binder.OutsideFreeClockBinder;

/**
 * The home screen's record list: one row per point of today's shift, shown by the clock-row
 * binders of the shift's state; a tap on a row opens the record page, on its photos the photos.
 */
public class SAttendListRecordCtrl implements SAttendHomeAdapter.ClockListener {
    private final List<ClockInData> rows = new ArrayList<>();
    private Activity activity;
    private RecyclerView listView;
    private SAttendHomeViewModel viewModel;

    public void bind(Activity activity, RecyclerView listView, SAttendHomeViewModel viewModel) {
        this.activity = activity;
        this.listView = listView;
        this.viewModel = viewModel;
        listView.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void showRecords(SAListShiftState shiftState, int remindListSize, boolean rescueVisible, List<ClockInData> records) {
        rows.clear();
        rows.addAll(records);
        // The binders take the shift's state when they are made, so each state gets its own.
        listView.setAdapter(new SAttendHomeAdapter(activity, rows)
                .addBinder(new EmptyClockBinder(this, shiftState))
                .addBinder(new InClockBinder(this, shiftState))
                .addBinder(new OutClockBinder(this, shiftState))
                .addBinder(new InnerFreeClockBinder(this, shiftState))
                .addBinder(new OutsideFreeClockBinder(this, shiftState)));
    }

    @Override
    public int getClockCount() {
        return rows.size();
    }

    @Override
    public void onRootClick() {
        AttendConfigHelper.openRecordPage(activity);
    }

    @Override
    public void onPhotoClick(ClockInData item) {
        viewModel.getMessageProvider().previewPhotos(activity, item.getPhotoIds());
    }
}
