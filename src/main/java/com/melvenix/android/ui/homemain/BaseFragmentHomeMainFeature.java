package com.melvenix.android.ui.homemain;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.portal.ThirdPortalHelper;

/**
 * Base of the home screen's tab fragments.
 */
public abstract class BaseFragmentHomeMainFeature extends Fragment {
    protected FragmentActivity activity;
    private ThirdPortalHelper thirdPortalHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        initWebLayout();
    }

    protected void initWebLayout() {
    }

    public FragmentActivity getFragmentActivity() {
        return activity;
    }

    /**
     * The hosting activity while the fragment is attached, else null.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * True when the tab consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The avatar opens the drawer of the home screen's user menu (done by the tab's own click
     * handling); here it gets its description for accessibility.
     */
    protected void bindAvatarView(ImageView avatar) {
        avatar.setContentDescription(avatar.getContext().getString(com.ten.cyzj.R.string.home_avatar));
    }

    protected ThirdPortalHelper getThirdPortalHelper() {
        if (thirdPortalHelper == null) {
            thirdPortalHelper = new ThirdPortalHelper(this);
        }
        return thirdPortalHelper;
    }
}
