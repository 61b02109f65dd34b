/*
 * Feeds clock rows to SAttendListRecordCtrl bound to a bare RecyclerView and reads back what each
 * row shows. After bind attaches the controller to the activity and list, showRecords takes the
 * shift state and the rows and picks the row layout. The list is measured and laid out by hand
 * before each read, because a detached RecyclerView creates no child views otherwise. The first
 * test covers a photo clock-in outside the range and a missed point. The second covers a normal
 * shift against a free shift.
 */
package com.galvonex.attendance.controll;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.ui.activity.SAPhotoFilterActivity;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's clock rows, each shown by the binder that the shift's state and the row's kind choose. */
@RunWith(RobolectricTestRunner.class)
public class SAttendListRecordCtrlTest {

    /**
     * Builds one row: an EMPTY type gets clockInTime 0 and needs a clock-in, and any other type
     * gets clockInTime 1000. The detail is the sign-out place text shown as the address.
     */
    private static ClockInData row(String type, long workTime, String detail) {
        ClockInData row = new ClockInData();
        row.setType(type);
        row.setWorkTime(workTime);
        row.setClockInTime(type.equals("EMPTY") ? 0 : 1000);
        row.setNeedClockIn(type.equals("EMPTY"));
        row.setSignOutPositionDetail(detail);
        return row;
    }

    /**
     * Forces a 480 by 2000 pixel layout so the adapter binds rows. findViewByPosition returns null
     * for any position that was not laid out.
     */
    private static View shown(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirKindPhotosAndMissedPoints() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        SAttendListRecordCtrl ctrl = new SAttendListRecordCtrl();
        ctrl.bind(activity, list, new SAttendHomeViewModel(activity.getApplication()));
        // 32400000 ms is 9 hours and 64800000 ms is 18 hours after midnight.
        ClockInData outside = row("OUT", 32400000, "Harbour Road 1");
        outside.setSignSource("PHOTO");
        outside.setPhotoIds(new ArrayList<>(Arrays.asList("f1", "f2")));
        ClockInData missed = row("EMPTY", 64800000, null);
        missed.setHitTimeExceed(2);
        // NORMAL state with a row list of two, so positions 0 and 1 are both laid out.
        ctrl.showRecords(SAListShiftState.NORMAL, 0, false, Arrays.asList(outside, missed));

        View first = shown(list, 0);
        // A PHOTO sign source labels the second type mask "Photo", the first mask stays visible
        // for the outside kind, and the picture count is the number of photo ids, here 2.
        assertEquals("Photo", text(first, R.id.tvClockTypeSecondMask));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvClockTypeFirstMask).getVisibility());
        assertEquals("2", text(first, R.id.tv_pic_num));
        assertEquals("Harbour Road 1", text(first, R.id.tv_address));
        // A missed row shows "Missed" in place of a time and hides its clock-type area.
        assertEquals("Missed", text(shown(list, 1), R.id.tv_clock_time));
        assertEquals(View.GONE, shown(list, 1).findViewById(R.id.rll_clock_type).getVisibility());

        // Tapping the clock-type area of a row with photos starts the photo viewer activity.
        first.findViewById(R.id.rll_clock_type).performClick();
        assertEquals(SAPhotoFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void outsideANormalShiftRowsTakeTheFreeRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        SAttendListRecordCtrl ctrl = new SAttendListRecordCtrl();
        // A null view model is enough for these rows, since nothing here clicks through.
        ctrl.bind(activity, list, null);
        ctrl.showRecords(SAListShiftState.NORMAL, 0, false, Arrays.asList(row("IN", 32400000, null)));
        assertEquals("Start of work", text(shown(list, 0), R.id.tv_point_name));

        // a free shift's rows show the clock time and place, not a point
        ctrl.showRecords(SAListShiftState.FREE_SHIFT, 0, false, Arrays.asList(row("IN", 32400000, "Office"), row("OUT", 0, null)));
        // In a free shift the point name is empty and the address carries the place instead. A row
        // with no detail hides its address and shows the second mask.
        assertEquals("", text(shown(list, 0), R.id.tv_point_name));
        assertEquals("Office", text(shown(list, 0), R.id.tv_address));
        assertEquals(View.VISIBLE, shown(list, 1).findViewById(R.id.tvClockTypeSecondMask).getVisibility());
        assertEquals(View.GONE, shown(list, 1).findViewById(R.id.tv_address).getVisibility());
    }
}
