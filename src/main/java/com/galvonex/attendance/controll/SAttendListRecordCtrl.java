package com.galvonex.attendance.controll;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.util.AttendDateUtils;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;

import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;
import res.AttendStrings;
import res.ResId;
import res.ResLayout;

/**
 * The home screen's record list: one row per point of today's shift, with the time it asks for
 * and the time it was clocked (or that it waits for a clock-in).
 */
public class SAttendListRecordCtrl {
    private final List<ClockInData> rows = new ArrayList<>();
    private final RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(ResLayout.item_clock_comm, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            ClockInData row = rows.get(position);
            holder.pointName.setText(ResourceUtils.getString("OUT".equals(row.getActionType())
                    ? AttendStrings.sa_point_clock_out : AttendStrings.sa_point_clock_in));
            holder.pointTime.setText(row.getWorkTime() > 0 ? AttendDateUtils.formatHourMinute(row.getWorkTime()) : "");
            holder.clockTime.setText(row.getClockInTime() > 0 ? AttendDateUtils.formatHourMinute(row.getClockInTime())
                    : ResourceUtils.getString(AttendStrings.sa_tip_attend_not_reach));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };
    public void bind(Activity activity, RecyclerView listView, SAttendHomeViewModel viewModel) {
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
    }

    public void showRecords(SAListShiftState shiftState, int remindListSize, boolean rescueVisible, List<ClockInData> records) {
        rows.clear();
        rows.addAll(records);
        adapter.notifyDataSetChanged();
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView pointName;
        final TextView pointTime;
        final TextView clockTime;

        RowHolder(View view) {
            super(view);
            pointName = view.findViewById(ResId.tv_point_name);
            pointTime = view.findViewById(ResId.tv_point_time);
            clockTime = view.findViewById(ResId.tv_clock_time);
        }
    }
}
