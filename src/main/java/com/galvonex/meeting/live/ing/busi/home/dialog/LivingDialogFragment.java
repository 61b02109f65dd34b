/*
 * Confirmation dialogs for the live meeting, one for each LiveDialogAction.Kind passed in the
 * arguments. setupContent picks the title, tip and button texts for the kind and attaches
 * listeners that call the activity's LiveViewModel, finish the activity or start an app update
 * check. The base class then dismisses after any button's listener runs. Some kinds share an
 * outcome and differ only in text; EXIT and DESTROY, for example, both quit and finish.
 */
package com.galvonex.meeting.live.ing.busi.home.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ten.cyzj.R;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveDialogAction;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModel;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModelImpl;
import com.galvonex.update.AppUpdater;

public class LivingDialogFragment extends BaseLiveDialogFragment {

    public static LivingDialogFragment newInstance(LiveDialogAction.Kind kind) {
        // The empty tip is read only by the INIT_FAIL case, where it causes no tip text to be set.
        return newInstanceWithTip(kind, "");
    }

    public static LivingDialogFragment newInstanceWithTip(LiveDialogAction.Kind kind, String tip) {
        Bundle args = new Bundle();
        args.putSerializable("DIALOG_TYPE", kind);
        args.putString("DIALOG_TIP", tip);
        LivingDialogFragment fragment = new LivingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void setupContent(Dialog dialog) {
        LiveDialogAction.Kind kind = (LiveDialogAction.Kind) getArguments().getSerializable("DIALOG_TYPE");
        // Without a kind the dialog keeps whatever the layout shows and has no listeners, so every
        // button just dismisses.
        if (kind == null) {
            return;
        }
        final LiveViewModel vm = LiveViewModelImpl.of(getActivity());
        // These are the labels for the two-button kinds; INIT_FAIL and UPGRADE_REMIND replace one
        // or both of them below. Only INIT_FAIL sets a left listener, so Cancel elsewhere only
        // dismisses.
        setLeft(R.string.meeting_dialog_cancel);
        setRight(R.string.meeting_dialog_sure);

        // A kind with no case here keeps the Cancel/Sure labels and gets no listeners.
        switch (kind) {
            case EXIT:
                setTitle(R.string.meeting_dialog_exit_title);
                setTipVisibility(View.GONE);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quits through the view model before finishing the activity; the base
                        // handler's dismiss follows afterwards.
                        vm.quit();
                        getActivity().finish();
                    }
                });
                break;
            case DESTROY:
                setTitle(R.string.meeting_dialog_destroy_title);
                setTipVisibility(View.VISIBLE);
                setTipRes(R.string.meeting_dialog_destroy_tip);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vm.quit();
                        getActivity().finish();
                    }
                });
                break;
            case REQUEST_MIC:
                setTitle(R.string.meeting_dialog_request_title);
                setTipVisibility(View.GONE);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the right button acts here; the activity stays open and the base
                        // class closes the dialog.
                        vm.handOverMic();
                    }
                });
                break;
            case MIC_DISCONNECT:
                setTitle(R.string.meeting_dialog_disconnect_title);
                setTipVisibility(View.GONE);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vm.changeRoleToGuest();
                    }
                });
                break;
            case INIT_FAIL:
                setTitle(R.string.meeting_dialog_init_fail_title);
                setLeft(R.string.meeting_dialog_init_fail_left);
                String message = getArguments().getString("DIALOG_TIP");
                // With no message the tip visibility is left as the layout has it.
                if (!TextUtils.isEmpty(message)) {
                    setTipVisibility(View.VISIBLE);
                    setTipText(message);
                }
                setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vm.quit();
                        getActivity().finish();
                    }
                });
                setRight(R.string.meeting_dialog_init_fail_right);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls start on the same view model again while the activity stays open;
                        // the left button quits and finishes instead.
                        vm.start();

                    }
                });

                // INIT_FAIL, ROOM_DISCONNECT and ASKED_EXIT are the kinds that pass the dialog to
                // configureDialog.
                configureDialog(dialog);
                break;
            case UPGRADE_REMIND:
                setTitle(R.string.meeting_dialog_upgrade_title);
                setTipRes(R.string.meeting_dialog_upgrade_content);
                setTipVisibility(View.VISIBLE);
                setLeft(R.string.meeting_dialog_upgrade_left);
                setRight(R.string.meeting_dialog_upgrade_right);
                setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new AppUpdater is built on each tap from the current activity, and the
                        // dialog still closes after checkUpdate is called.
                        AppUpdater appUpdater = new AppUpdater(getActivity());
                        appUpdater.checkUpdate(true);
                    }
                });
                break;
            case ROOM_DISCONNECT:
                // Switches to the single sure button, so the left and right labels set above stay
                // hidden and their listeners are never reached for this kind.
                setButtonType(ButtonType.SINGLE);
                setTitle(R.string.meeting_dialog_room_disconnect_title);
                setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

                configureDialog(dialog);
                break;
            case ASKED_EXIT:
                setButtonType(ButtonType.SINGLE);
                setTitle(R.string.meeting_dialog_asked_exit_title);
                setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

                configureDialog(dialog);
                break;
        }
    }
}
