/*
 * A bottom sheet of actions for one tapped co-streaming video: request a master change for it,
 * disconnect it, or cancel. newInstance stores the stream's identifier and source type in the
 * arguments, and bindActions reads them back to call the shared LiveViewModel. The disconnect
 * option is hidden when the identifier is the creator's. onCreateDialog inflates and binds the
 * view and fetches the sheet's BottomSheetBehavior, which onStart expands fully, and setupDialog
 * clears the sheet container's background.
 */
package com.galvonex.meeting.live.ing.busi.inviteconnect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ten.cyzj.R;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.model.LiveVideoEvent;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModel;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModelImpl;

/**
 * 描述：连麦视频操作弹窗
 */
public class MicSelectedDialogFragment extends BottomSheetDialogFragment {
    public final static String TAG = MicSelectedDialogFragment.class.getSimpleName();
    private View dialogView;
    private LiveViewModel viewModel;
    /**
     * Set in onCreateDialog and used in onStart, which runs after the dialog has been created.
     */
    private BottomSheetBehavior mBehavior;

    private void bindActions(View view) {
        viewModel = LiveViewModelImpl.of(getActivity());
        // The arguments must come from newInstance; a fragment created any other way has no
        // arguments bundle.
        final String identifier = getArguments().getString("IDENTIFIER");
        final int srcType = getArguments().getInt("SRC_TYPE");
        TextView muteTv = view.findViewById(R.id.meeting_dialog_mic_disconnect);
        // The creator's stream cannot be disconnected from this sheet, so that option is hidden.
        if (viewModel.isCreatorUid(identifier)) {
            muteTv.setVisibility(View.GONE);
        }
        ClickBinder.bind(view, R.id.meeting_dialog_mic_switch, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                // Every action calls the view model first and then closes the sheet.
                viewModel.requestLiveMasterChange(identifier, srcType);
                dismiss();
            }
        });
        ClickBinder.bind(muteTv, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                viewModel.revokeVideoUserById(identifier, srcType);
                dismiss();
            }
        });
        ClickBinder.bind(view, R.id.meeting_dialog_mic_cancel, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    public static MicSelectedDialogFragment newInstance(LiveVideoEvent event) {
        Bundle args = new Bundle();
        args.putString("IDENTIFIER", event.getIdentifier());
        args.putInt("SRC_TYPE", event.getSrcType());
        MicSelectedDialogFragment fragment = new MicSelectedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialogView = View.inflate(getContext(), R.layout.meeting_dialog_mic, null);
        dialog.setContentView(dialogView);
        bindActions(dialogView);
        //全屏显示
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        // The behavior belongs to the container that wraps dialogView, so it can be looked up only
        // after setContentView.
        mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expanding on start shows the whole sheet instead of stopping at the default peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // setupDialog runs after onCreateDialog, so dialogView and its parent container already
        // exist here.
        super.setupDialog(dialog, style);
        //在这里解决背景问题
        View view = (View) dialogView.getParent();
        view.setBackgroundColor(Color.TRANSPARENT);
    }
}
