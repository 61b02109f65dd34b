/*
 * A plain title and tip dialog whose content comes entirely from its arguments. setupContent reads
 * the title, tip and single-button flag back from the Bundle and applies them through the base
 * class setters, leaving click behavior to listeners that callers set.
 */
package com.galvonex.meeting.live.ing.busi.home.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

public class LiveNormalDialogFragment extends BaseLiveDialogFragment {
    public static final String TAG = LiveNormalDialogFragment.class.getSimpleName();

    public static LiveNormalDialogFragment newInstance(String title, String tip) {
        return newInstanceWithMode(title, tip, false);
    }

    public static LiveNormalDialogFragment newInstanceWithMode(String title, String tip, boolean singleMode) {
        Bundle args = new Bundle();
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_TIP", tip);
        args.putBoolean("DIALOG_SINGLE", singleMode);
        LiveNormalDialogFragment fragment = new LiveNormalDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void setupContent(Dialog dialog) {
        setTitle(getArguments().getString("DIALOG_TITLE"));
        String tip = getArguments().getString("DIALOG_TIP");
        // A null or empty tip hides the tip line rather than showing a blank one.
        if (TextUtils.isEmpty(tip)) {
            setTipVisibility(View.GONE);
        } else {
            setTipVisibility(View.VISIBLE);
            setTipText(tip);
        }
        // A missing flag defaults to false, which gives the two-button layout.
        setButtonType(getArguments().getBoolean("DIALOG_SINGLE", false) ? ButtonType.SINGLE : ButtonType.DOUBLE);
    }
}
