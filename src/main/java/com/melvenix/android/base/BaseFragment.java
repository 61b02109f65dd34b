package com.melvenix.android.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import common.FragmentCallback;

/**
 * Base of the app's fragments: told when it is attached to and detached from its activity.
 */
public abstract class BaseFragment extends Fragment implements FragmentCallback {

    private Activity attachedActivity;

    /**
     * The hosting activity while the fragment is attached, else null.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachedActivity = getActivity();
        onAttachActivity(attachedActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onDetachActivity(attachedActivity);
        attachedActivity = null;
    }
}
