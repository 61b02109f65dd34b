/*
 * Inflates meeting_fra_portrait_normal and holds its list, its top and bottom control widgets and
 * two ViewStubs, each found once by id in the private constructor. There is no bind method, so the
 * binding always comes from inflate and its root is whatever the inflater returned.
 */
package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;
import com.zennoria.meeting.call.ui.widget.MeetingBottomControl;
import com.zennoria.meeting.call.ui.widget.MeetingTopControl;

/**
 * View binding of layout meeting_fra_portrait_normal.
 */
public final class MeetingFraPortraitNormalBinding implements ViewBinding {
    private final View root;
    public final RecyclerView meetingFraPortraitNormalRv;
    public final MeetingTopControl meetingFraPortraitNormalTopControl;
    public final MeetingBottomControl meetingFraPortraitNormalBottomControl;
    /**
     * These stub fields keep pointing at the stubs after inflation; an inflated stub leaves the
     * hierarchy, so its content must be taken from ViewStub.inflate's return value or looked up
     * again.
     */
    public final ViewStub meetingFraPortraitNormalVsVideoFull;
    public final ViewStub meetingFraPortraitNormalVsRecognize;

    private MeetingFraPortraitNormalBinding(View root) {
        this.root = root;
        meetingFraPortraitNormalRv = root.findViewById(R.id.meeting_fra_portrait_normal_rv);
        meetingFraPortraitNormalTopControl = root.findViewById(R.id.meeting_fra_portrait_normal_top_control);
        meetingFraPortraitNormalBottomControl = root.findViewById(R.id.meeting_fra_portrait_normal_bottom_control);
        meetingFraPortraitNormalVsVideoFull = root.findViewById(R.id.meeting_fra_portrait_normal_vs_video_full);
        meetingFraPortraitNormalVsRecognize = root.findViewById(R.id.meeting_fra_portrait_normal_vs_recognize);
    }

    public static MeetingFraPortraitNormalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new MeetingFraPortraitNormalBinding(inflater.inflate(R.layout.meeting_fra_portrait_normal, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
