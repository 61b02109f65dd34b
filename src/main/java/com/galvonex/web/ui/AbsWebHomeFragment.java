/*
 * Base for home-tab fragments that show a SampleWebView: a subclass creates the view and then
 * calls initWebHelper, which builds a WebHelper, loads the URL, sets the watermark flag and ties
 * header scroll events to the host activity's title bar. Lifecycle, back, activity-result and
 * permission callbacks are forwarded to the helper. onResume, onPause, onHiddenChanged,
 * onDestroyView and getWebControl use webHelper without a null check, so initWebHelper has to run
 * before them; the other forwarding methods check for null.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebViewControl;

import header.HeaderBehavior;

/**
 * 子类创建对应的SampleWebView后，调用initWebHelper初始化
 *
 * @see #getWebControl
 */
public abstract class AbsWebHomeFragment extends BaseFragmentHomeMainFeature {
    /**
     * Null until initWebHelper is called.
     */
    private WebHelper webHelper;

    @Override
    protected void initWebLayout() {
    }

    protected WebViewControl getWebControl() {
        return webHelper.getWebControl();
    }

    /**
     * When a subclass returns true, onBackPressed returns false without asking the helper.
     */
    protected boolean isHeaderHidden() {
        return false;
    }

    public WebHelper getWebHelper() {
        return webHelper;
    }

    protected void initWebHelper(final SampleWebView webView, String url) {
        webHelper = new WebHelper(getFragmentActivity(), webView, false, null);
        webHelper.loadUrl(url);
        // Watermark setting comes from the feature config key "lightAppWaterMarkEnable", false
        // when unset.
        webView.setRegistered(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false));
        webHelper.setHeaderListener(new HeaderBehavior.HeaderCallback() {
            private void setHeaderVisibility(int visibility) {
                FragmentActivity activity = AbsWebHomeFragment.this.getFragmentActivity();
                // The title bar is left alone when the host is not a HomeMainFragmentActivity,
                // when this fragment is hidden, or when the web view uses the X5 core.
                if (!(activity instanceof HomeMainFragmentActivity) || isHidden() || webView.isX5Enabled()) {
                    return;
                }
                final View titleBar = ((HomeMainFragmentActivity) activity).getTitleBarView();
                if (titleBar != null) {
                    titleBar.setVisibility(visibility);
                }
            }

            // Both resting states, expanded and collapsed, show the title bar, while any movement
            // in onMoved hides it.
            @Override
            public void onExpanded() {
                setHeaderVisibility(View.VISIBLE);
            }

            @Override
            public void onCollapsed() {
                setHeaderVisibility(View.VISIBLE);
            }

            @Override
            public void onMoved(int range) {
                setHeaderVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the header is not hidden and the helper consumed the back press;
        // false lets the host handle it.
        return !isHeaderHidden() && (webHelper != null && webHelper.handleBackPressed());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webHelper != null) {
            webHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webHelper.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the tab pauses the web page and showing it again resumes it.
        if (hidden) {
            webHelper.onPause();
        } else {
            webHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webHelper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webHelper != null) {
            webHelper.handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab stays paused across activity resumes until onHiddenChanged(false) resumes
        // it.
        if (isHidden()) {
            return;
        }
        webHelper.onResume();
    }
}
