/*
 * Shows an invitation prompt that closes itself after 15 seconds. A countdown drives the on-screen
 * time text and dismisses the dialog when it finishes. The left button cancels the request through
 * the activity's LiveViewModel, the right one asks to speak, and both then dismiss. Every way of
 * dismissing reaches onDismiss, which stops the countdown.
 */
package com.galvonex.meeting.live.ing.busi.home.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ten.cyzj.R;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.busi.NormalDialogFragment;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModel;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModelImpl;
import com.galvonex.utils.timer.CountDownTimer;

public class BeInvitedDialogFragment extends NormalDialogFragment {
    public static final String TAG = BeInvitedDialogFragment.class.getSimpleName();

    private CountDownTimer countDown;

    public static BeInvitedDialogFragment newInstance() {
        Bundle args = new Bundle();
        BeInvitedDialogFragment fragment = new BeInvitedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.meeting_dialog_be_invited, null);
        dialog.setContentView(v);

        final LiveViewModel vm = LiveViewModelImpl.of(getActivity());
        final TextView timeText = v.findViewById(R.id.meeting_dialog_be_invited_time);
        // Seeds the label with the starting value so it is not blank before the first tick; it
        // matches the 15 * 1000 ms passed to start below.
        timeText.setText(String.valueOf(15));

        countDown = new CountDownTimer();
        countDown.setFullFormat(false);
        countDown.start(15 * 1000, true);
        // onTick replaces the seeded text with the timer's own formatted time. onFinish dismisses
        // just as a button press would, which in turn stops the timer through onDismiss.
        countDown.setListener(new CountDownTimer.CountdownListener() {
            @Override
            public void onTick(long leftTime, String formTime) {
                super.onTick(leftTime, formTime);
                timeText.setText(formTime);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismiss();
            }
        });

        ClickBinder.bind(v, R.id.meeting_dialog_be_invited_left, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                vm.cancelRequest();
                dismiss();
            }
        });

        ClickBinder.bind(v, R.id.meeting_dialog_be_invited_right, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                vm.requestToSpeak();
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // countDown is created only in onCreateDialog, so the null check covers a dismiss that
        // happens before the dialog was built.
        if (countDown != null) {
            countDown.stop();
        }
    }
}
