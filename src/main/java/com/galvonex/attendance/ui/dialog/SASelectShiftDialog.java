/*
 * Offers the shifts of a group as a list. The host must call setData before the dialog is shown,
 * because onCreateDialog builds the list from those shifts. The tapped shift goes to the listener
 * wrapped with the group's id and version.
 */
package com.galvonex.attendance.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAWrapClassInfo;

import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;
import res.AttendStrings;

/**
 * The shifts of the user's group to choose today's from (the first: clock in without a shift);
 * the choice goes to the listener with the group.
 */
public class SASelectShiftDialog extends DialogFragment {
    public static final String TAG = "SASelectShiftDialog";

    public interface OnShiftSelectedListener {
        void onShiftSelected(SAWrapClassInfo selectedClassInfo);
    }

    /**
     * Kept in fields, not in arguments, so they hold only what setData was given on this instance.
     */
    private String groupId;
    private int groupVersion;
    private List<SAClassInfo> shifts = new ArrayList<>();
    private OnShiftSelectedListener listener;

    public static SASelectShiftDialog newInstance() {
        return new SASelectShiftDialog();
    }

    /**
     * Returns this, so the host can chain setData and setViewModel after newInstance.
     */
    public SASelectShiftDialog setData(String groupId, int groupVersion, List<SAClassInfo> shifts) {
        this.groupId = groupId;
        this.groupVersion = groupVersion;
        this.shifts = shifts;
        return this;
    }

    public SASelectShiftDialog setViewModel(OnShiftSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One row per shift, in list order, so a row index is the shift's index.
        String[] names = new String[shifts.size()];
        for (int i = 0; i < names.length; i++) {
            String name = shifts.get(i).getClassName();
            // A shift with an empty name shows the no-shift label instead of a blank row.
            names[i] = TextUtils.isEmpty(name) ? ResourceUtils.getString(AttendStrings.sa_shift_none) : name;
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(ResourceUtils.getString(AttendStrings.sa_select_shift))
                .setItems(names, (dialog, which) -> {
                    if (listener != null) {
                        // Passes the tapped shift to the listener wrapped with the group id and
                        // version from setData; with no listener set, the tap only closes the
                        // dialog.
                        listener.onShiftSelected(new SAWrapClassInfo(groupId, groupVersion, shifts.get(which)));
                    }
                })
                .create();
    }
}
