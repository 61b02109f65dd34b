/*
 * A dialog for managing co-streaming: a list fed with connected, applying and inviting members,
 * where each row can be rejected, hung up, have its invite cancelled or be accepted. A button
 * opens InviteConnectActivity. onCreateDialog inflates the view, runs initView, makes the window
 * fullscreen and sizes it to the screen minus margins, and onConfigurationChanged resizes it.
 * initView takes the LiveViewModel shared with the host activity and keeps the adapter and empty
 * state in step with the view model's video slot events. Pending requests are reset both when the
 * dialog opens and when it is dismissed.
 */
package com.galvonex.meeting.live.ing.busi.inviteconnect;

import android.app.Dialog;
import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import common.ResourceUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.ten.cyzj.R;
import com.galvonex.meeting.live.common.decoration.MicItemDecorationBuilder;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModel;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.ing.busi.home.vm.MicStateEvent;

/**
 * 描述：连麦管理弹窗
 */
public class MicConnectManagerDialog extends DialogFragment {
    private View dialogView;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    private LiveViewModel viewModel;
    private MicManagerAdapter adapter;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static MicConnectManagerDialog newInstance() {
        Bundle args = new Bundle();
        MicConnectManagerDialog fragment = new MicConnectManagerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps the list for the empty layout whenever the adapter has no rows. It runs once after
     * setup and again after every slot update.
     */
    private void updateEmptyState() {
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sizes the window to the screen minus the horizontal margin on each side and the vertical
     * margin top and bottom; for example, a 1080-pixel width with a 48-pixel margin gives 984.
     */
    private void setDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        int width = ResourceUtils.getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.meeting_mic_connect_dialog_horizontal_margin) * 2;
        int height = ResourceUtils.getDisplayMetrics().heightPixels - (getResources().getDimensionPixelOffset(R.dimen.meeting_mic_connect_dialog_vertical_margin)) * 2;
        window.setLayout(width, height);
    }

    private void initView() {
        // The view model is scoped to the activity, so this dialog shares state with the live
        // screen; pending requests are cleared here and again in onDismiss.
        viewModel = LiveViewModelImpl.of(getActivity());
        viewModel.resetPendingRequests();
        emptyLayout = dialogView.findViewById(R.id.meeting_dialog_mic_manager_empty);
        recyclerView = dialogView.findViewById(R.id.meeting_dialog_mic_manager_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reject, hang-up and cancel-invite all call onVideoUserRevoked; only accept goes through
        // toggleVideoUser.
        adapter = new MicManagerAdapter(getActivity(), new MicManagerAdapter.MicActionListener() {
            @Override
            public void onReject(LiveMember liveMember) {
                viewModel.onVideoUserRevoked(liveMember);
            }

            @Override
            public void onHangUp(LiveMember liveMember) {
                viewModel.onVideoUserRevoked(liveMember);
            }

            @Override
            public void onCancelInvite(LiveMember liveMember) {
                viewModel.onVideoUserRevoked(liveMember);
            }

            @Override
            public void onAccept(LiveMember liveMember) {
                viewModel.toggleVideoUser(liveMember);
            }
        });
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.meeting_divider).build());
        // The second decoration is built around the adapter, with text size, color, height, left
        // padding and background taken from resources.
        recyclerView.addItemDecoration(MicItemDecorationBuilder.with(adapter)
                .textSize(getResources().getDimensionPixelOffset(R.dimen.meeting_sp_12_zt6))
                .textColor(ContextCompat.getColor(getContext(), R.color.meeting_1d1d1d_ys8))
                .height(getResources().getDimensionPixelOffset(R.dimen.meeting_dp_24))
                .paddingLeft(getResources().getDimensionPixelOffset(R.dimen.meeting_dp_16))
                .backgroundColor(ContextCompat.getColor(getContext(), R.color.meeting_01dbca_ys1_20))
                .build());
        recyclerView.setAdapter(adapter);
        // Sets the empty state before any slot event arrives; the observer repeats this after each
        // update.
        updateEmptyState();
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel.getDialogAction().getVideoSlots().observe(this, new Observer<MicStateEvent>() {
            @Override
            public void onChanged(MicStateEvent micStateEvent) {
                onMicStateChanged(micStateEvent);
            }

            public void onMicStateChanged(MicStateEvent micStateEvent) {
                adapter.setData(micStateEvent.getConnectedList(), micStateEvent.getApplyingList(), micStateEvent.getInvitingList());
                updateEmptyState();
            }
        });
        ClickBinder.bind(dialogView, R.id.meeting_dialog_mic_manager_invite, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                // Opens the invite screen with the view model's cap and lists, then dismisses this
                // dialog. The activity is started from the host activity, so the result returns
                // there.
                InviteConnectActivity.start(getActivity(), viewModel.getLiveModel().getMaxVideoCount(),
                        viewModel.getInviteList().getMembers(), viewModel.getMicStateEvent().getConnectedList(),
                        viewModel.getMicStateEvent().getInvitingList());
                dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is recomputed here because the screen width and height change on rotation.
        setDialogSize(getDialog());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // dialogView must exist before initView, which looks up its children.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.meeting_dialog_mic_manager, null);
        dialog.setContentView(dialogView);
        initView();
        Window window = dialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        // Sized after the fullscreen flag is set, using the window of the newly created dialog.
        setDialogSize(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        viewModel.resetPendingRequests();
        super.onDismiss(dialog);
    }
}
