/*
 * Switches an attendance screen between a pull-to-refresh record list and an empty-state frame.
 * The empty state gets a hint image and text, chosen from network availability and the shift state
 * that AttendStateCalculator reports. bindViews must run first: it stores the list frame, the
 * empty frame and the rescue view, finds the hint block, sets the rescue banner from stored
 * offline photos and registers this object as both frames' refresh handler. After that,
 * showSuggestLoading or updateRecordList choose the visible frame, and non-empty records go on to
 * SAttendListRecordCtrl.
 */
package com.galvonex.attendance.controll;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hj.AppContext;
import screen.ScreenUtils;

import callback.AttendRefreshCallback;

import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.provider.AttendStateCalculator;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.attendance.widget.SARescueExpView;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import common.DensityUtils;
import common.ResourceUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import pullrefresh.RefreshHandler;
import pullrefresh.RefreshHandlerUtils;

import res.AttendStrings;
import res.ResDrawable;
import res.ResId;


import xg.AttendConfigStore;

public class SAttendListEmptyCtrl implements View.OnClickListener, RefreshHandler {

    /**
     * Told on every pull-to-refresh; if null, a refresh only ends the frame's animation.
     */
    protected AttendRefreshCallback listener;
    /**
     * Receives the records when the list is not empty; when null, a non-empty list is only made
     * visible.
     */
    protected SAttendListRecordCtrl recordCtrl;

    /**
     * The three views below stay null until bindViews; the public show and update methods return
     * early while any of them is null.
     */
    private PtrV9TopLoadingFrameLayout listFrame;
    private PtrV9TopLoadingFrameLayout emptyFrame;
    private SARescueExpView rescueView;

    /**
     * The hint block inside emptyFrame whose top margin adjustSuggestTopMargin sets; looked up
     * once in bindViews.
     */
    private View suggestView;

    public SAttendListEmptyCtrl(SAttendListRecordCtrl recordCtrl, AttendRefreshCallback listener) {
        this.listener = listener;
        this.recordCtrl = recordCtrl;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Picks one hint text and image for the empty frame. The checks run in a fixed order: no
     * network wins over everything, then a missing shift request, then the shift state. So with no
     * network even a REST state shows the network error.
     */
    private void updateSuggestView(AttendStateCalculator mAttendSlotHelper, boolean hasRequestedShiftData) {
        SAListShiftState shiftState = mAttendSlotHelper.getShiftListState();
        TextView tvSuggest = emptyFrame.findViewById(ResId.tv_suggest);
        ImageView ivSuggest = emptyFrame.findViewById(ResId.iv_suggest);
        View llLoading = emptyFrame.findViewById(ResId.llLoading);

        if (!WifiSignUtils.isNetworkAvailable()) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_network_error);
            ivSuggest.setImageResource(ResDrawable.ic_empty_no_network);
            return;
        }
        if (!hasRequestedShiftData) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_shift_network_failed);
            ivSuggest.setImageResource(ResDrawable.ic_network_failed_shift);
            return;
        }

        // Only LOADING shows the spinner and hides the text and image; every other branch hides
        // the spinner.
        if (shiftState == SAListShiftState.LOADING) {
            setLoadingVisible(true, ivSuggest, tvSuggest, llLoading);
        } else if (shiftState == SAListShiftState.REST) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_shift_rest);
            ivSuggest.setImageResource(ResDrawable.ic_empty_rest);
        } else if (shiftState == SAListShiftState.FREE_SHIFT) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            // The free and compose states put the free start and end times, formatted by
            // AttendUtils, into a format string with two placeholders.
            String start = AttendUtils.formatTime(mAttendSlotHelper.getFreeStartTime());
            String end = AttendUtils.formatTime(mAttendSlotHelper.getFreeEndTime());
            String format = ResourceUtils.getString(AttendStrings.sa_tip_shift_free);
            tvSuggest.setText(String.format(format, start, end));
            ivSuggest.setImageResource(ResDrawable.ic_empty_free);
        } else if (shiftState == SAListShiftState.OPTIONAL_SHIFT) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_shift_optional);
            ivSuggest.setImageResource(ResDrawable.ic_empty_no_shift);
        } else if (shiftState == SAListShiftState.COMPOSE) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            String start = AttendUtils.formatTime(mAttendSlotHelper.getFreeStartTime());
            String end = AttendUtils.formatTime(mAttendSlotHelper.getFreeEndTime());
            String format = ResourceUtils.getString(AttendStrings.sa_tip_shift_compose);
            tvSuggest.setText(String.format(format, start, end));
            ivSuggest.setImageResource(ResDrawable.ic_empty_free);
        } else if (shiftState == SAListShiftState.NONE_SHIFT) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_shift_none);
            ivSuggest.setImageResource(ResDrawable.ic_empty_no_shift);
        } else if (shiftState == SAListShiftState.NONE_GROUP) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_shift_no_group);
            ivSuggest.setImageResource(ResDrawable.ic_empty_no_group);
        } else {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_shift_network_failed);
            ivSuggest.setImageResource(ResDrawable.ic_network_failed_shift);
        }


    }

    //将提示区域在剩余空间中垂直居中
    private void adjustSuggestTopMargin() {
        // Measures with no size limit so the block reports its natural height even before layout.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        suggestView.measure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = suggestView.getMeasuredHeight();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(suggestView.getContext());
        // Takes the screen height, subtracts the navigation bar, the status bar and two fixed
        // blocks of 188dp and 74dp, halves the rest, then subtracts half the block height.
        // Example: screen 2000, navigation bar 100, status bar 60, and dp values converting to 564
        // and 222 leave 1054. Half of that is 527, so a block 200 high gets a margin of 527 - 100
        // = 427. A tall block on a short screen can give a negative margin.
        int maxTopMargin = Math.round((ScreenUtils.getScreenHeight()
                - ScreenUtils.getNavigationBarHeight()
                - statusBarHeight
                - DensityUtils.dip2px(AppContext.getContext(), 188.0f)
                - DensityUtils.dip2px(AppContext.getContext(), 74.0f)) * 0.5f - measuredHeight * 0.5f);

        // The cast holds only while the block's parent is a RelativeLayout; params from any other
        // parent throw ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) suggestView.getLayoutParams();
        layoutParams.topMargin = maxTopMargin;
        suggestView.setLayoutParams(layoutParams);
    }

    /**
     * Shows either the spinner or the image and text pair, never both; GONE rather than INVISIBLE
     * means hidden views take no space.
     */
    private void setLoadingVisible(boolean isNeedShow, View ivSuggest, View tvSuggest, View llLoading) {
        ivSuggest.setVisibility(isNeedShow ? View.GONE : View.VISIBLE);
        tvSuggest.setVisibility(isNeedShow ? View.GONE : View.VISIBLE);
        llLoading.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the frame that asked for the refresh is told it is complete. A null or unknown frame skips that step,
     * but the listener is still told to refresh.
     */
    @Override
    public void onRefreshRequested(PtrFrameLayout frame) {
        if (null != frame) {
            if (frame == listFrame) {
                listFrame.refreshComplete();
            } else if (frame == emptyFrame) {
                emptyFrame.refreshComplete();
            }
        }

        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    /**
     * Whether a pull may start is decided by RefreshHandlerUtils from the frame's content and
     * header.
     */
    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        return RefreshHandlerUtils.canPullDown(frame, content, header);
    }

    /**
     * Shows the empty frame with a spinner, or with the network error hint when there is no
     * network, without looking at the shift state.
     */
    public void showSuggestLoading() {
        if (null == emptyFrame || null == listFrame || null == rescueView) {
            return;
        }
        listFrame.setVisibility(View.GONE);
        emptyFrame.setVisibility(View.VISIBLE);
        //判断网络
        TextView tvSuggest = emptyFrame.findViewById(ResId.tv_suggest);
        ImageView ivSuggest = emptyFrame.findViewById(ResId.iv_suggest);
        View llLoading = emptyFrame.findViewById(ResId.llLoading);
        if (!WifiSignUtils.isNetworkAvailable()) {
            setLoadingVisible(false, ivSuggest, tvSuggest, llLoading);
            tvSuggest.setText(AttendStrings.sa_tip_network_error);
            ivSuggest.setImageResource(ResDrawable.ic_empty_no_network);
        } else {
            setLoadingVisible(true, ivSuggest, tvSuggest, llLoading);
        }
        //设置调整位置
        adjustSuggestTopMargin();
    }

    /**
     * Shows the empty frame with a shift hint when the list is null or empty. Otherwise it shows
     * the list, updates its padding and hands the records to recordCtrl. mAttendSlotHelper is read
     * in both branches, so it must not be null.
     */
    public void updateRecordList(List<ClockInData> lst,
                                 boolean hasRequestedShiftData,
                                 int saRemindListSize,
                                 AttendStateCalculator mAttendSlotHelper) {
        if (null == emptyFrame || null == listFrame || null == rescueView) {
            return;
        }
        if (ResourceUtils.isEmpty(lst)) {
            listFrame.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.VISIBLE);
            updateSuggestView(mAttendSlotHelper, hasRequestedShiftData);
            adjustSuggestTopMargin();
        } else {
            listFrame.setVisibility(View.VISIBLE);
            emptyFrame.setVisibility(View.GONE);
            updateListPadding();
            if (null != recordCtrl) {
                // The banner's visibility is passed along so the record controller sees the same
                // state the padding was computed from.
                this.recordCtrl.showRecords(mAttendSlotHelper.getShiftListState(), saRemindListSize, isRescueViewVisible(), lst);
            }
        }
    }

    /**
     * Returns false while unbound, so padding and record display treat a missing banner as hidden.
     */
    public boolean isRescueViewVisible() {
        return rescueView != null && rescueView.getVisibility() == View.VISIBLE;
    }

    public void updateListPadding() {
        if (null != listFrame) {
            RecyclerView recyclerView = listFrame.findViewById(ResId.listView);
            // Leaves 60dp at the top for the rescue banner when it shows, and always 200dp at the
            // bottom.
            int topPadding = isRescueViewVisible() ? DensityUtils.dip2px(AppContext.getContext(), 60.0f) : 0;
            recyclerView.setPadding(0, topPadding, 0, DensityUtils.dip2px(AppContext.getContext(), 200.0f));
        }
    }

    /**
     * The fields are stored even when some are null. The hint lookup, rescue banner and refresh
     * handlers are set up only when all three are present, and the show and update calls do
     * nothing until then.
     */
    public void bindViews(
            PtrV9TopLoadingFrameLayout listFrame,
            PtrV9TopLoadingFrameLayout emptyFrame,
            SARescueExpView rescueView) {
        this.listFrame = listFrame;
        this.emptyFrame = emptyFrame;
        this.rescueView = rescueView;
        if (null == listFrame || null == emptyFrame || null == rescueView) {
            return;
        }
        suggestView = emptyFrame.findViewById(ResId.rlSuggest);

        refreshRescueView();

        // Both frames share this handler; onRefreshRequested tells them apart by identity.
        this.listFrame.setPtrHandler(this);
        this.emptyFrame.setPtrHandler(this);
    }

    /**
     * Needs rescueView bound, since it is not null-checked here; bindViews calls this only after
     * its null check.
     */
    public void refreshRescueView() {
        List<SAOfflinePhotoData> datas = AttendConfigStore.getOfflinePhotos();
        // A null or empty photo list counts as 0, which hides the banner; otherwise the banner
        // shows that count.
        int size = ResourceUtils.isEmpty(datas)? 0 : datas.size();
        rescueView.setVisibility(size > 0? View.VISIBLE : View.GONE);
        rescueView.setRescueCount(size);
    }
}
