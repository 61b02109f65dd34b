/*
 * Supplies a placeholder page: newInstance attaches an empty argument bundle, and onCreateView
 * only inflates a fixed layout without attaching it, so the fragment has no state or behavior of
 * its own.
 */
package com.galvonex.meeting.live.ing.busi.home.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ten.cyzj.R;

/**
 * 空 fragment
 */
public class LiveEmptyFragment extends Fragment {
    public static LiveEmptyFragment newInstance() {

        Bundle args = new Bundle();

        LiveEmptyFragment fragment = new LiveEmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment manager attach the view to the container later.
        View itemView = inflater.inflate(R.layout.meeting_fra_live_empty, container, false);
        return itemView;
    }
}
