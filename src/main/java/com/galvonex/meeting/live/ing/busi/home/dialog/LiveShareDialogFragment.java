/*
 * A bottom sheet that lists share targets in a horizontal RecyclerView. newInstance stores the
 * target list as JSON in the arguments and initViews parses it back, so the list survives
 * re-creation of the fragment. Tapping a target hands it to LiveShareNavigator and dismisses the
 * sheet, while the cancel button only dismisses. onCreateDialog must run first, because it sets
 * contentView and mBehavior, which setupDialog and onStart then use.
 */
package com.galvonex.meeting.live.ing.busi.home.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import picker.GsonHolder;
import com.ten.cyzj.R;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.helper.LiveShareNavigator;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;

import java.util.List;

public class LiveShareDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = LiveShareDialogFragment.class.getSimpleName();

    private View contentView;
    private BottomSheetBehavior mBehavior;

    RecyclerView recyclerView;
    private LiveShareAdapter adapter;
    private List<LiveShareCtoModel> shareModels;
    /**
     * Shared by every adapter this fragment creates, including the one rebuilt on a configuration
     * change.
     */
    private LiveShareAdapter.ShareListener shareListener = new LiveShareAdapter.ShareListener() {
        @Override
        public void onShare(LiveShareCtoModel cto) {
            LiveShareNavigator.share(getActivity(), cto, 1003);
            dismiss();
        }
    };

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.meeting_dialog_share_rv);

        // The TypeToken keeps the generic element type, so Gson builds LiveShareCtoModel items
        // rather than plain maps.
        shareModels = GsonHolder.getGson().fromJson(getArguments().getString("SHARE_CTO_MODEL"),
                new TypeToken<List<LiveShareCtoModel>>() {
                }.getType());

        adapter = new LiveShareAdapter(getActivity(), shareModels, shareListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        ClickBinder.bind(view, R.id.meeting_dialog_share_cancel, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    public static LiveShareDialogFragment newInstance(List<LiveShareCtoModel> cto) {
        Bundle args = new Bundle();
        args.putString("SHARE_CTO_MODEL", GsonHolder.getGson().toJson(cto));
        LiveShareDialogFragment fragment = new LiveShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fresh adapter built from the same parsed list makes the RecyclerView create its item
        // views again under the new configuration.
        adapter = new LiveShareAdapter(getActivity(), shareModels, shareListener);
        recyclerView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(getContext(), R.layout.meeting_dialog_share, null);
        dialog.setContentView(contentView);

        initViews(contentView);

        // hide status bar
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // BottomSheetDialog wraps the content view in its sheet container, so the parent is the
        // view that carries the bottom sheet behavior.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the sheet fully open each time it starts, instead of stopping at its collapsed
        // peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // this call to clear parent's default background
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }
}
