package com.galvonex.portal;

import androidx.fragment.app.Fragment;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens a third-party portal: its URL in the web container, as its app.
 */
public class ThirdPortalHelper {
    private final Fragment fragment;

    public ThirdPortalHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void open(String appId, String url) {
        if (fragment.getActivity() != null) {
            LightAppUIHelper.goToApp(fragment.getActivity(), appId, null, url);
        }
    }
}
