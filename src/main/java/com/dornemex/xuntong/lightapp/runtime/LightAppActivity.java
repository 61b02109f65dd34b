package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dornemex.xuntong.lightapp.runtime.listener.TitleChangeListener;
import com.dornemex.xuntong.lightapp.runtime.sa.contract.LightAppWebHost;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.LightWebView;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.CacheableWebView;
import com.galvonex.web.view.SampleWebView;
import com.ten.cyzj.R;

/**
 * A light app's web screen on the app's web container: the page is loaded by the subclass (the
 * container's own load gets no URL), under a title bar in the app's colours. It keeps the app's id
 * and title, an error view for a page that could not be had and a banner for an app that expires
 * soon; the back button steps back through the page's history before it closes the screen.
 */
public abstract class LightAppActivity extends WebActivity implements LightAppWebHost {

    protected static final int titleStyleDark = 0;
    protected static final int titleStyleLight = 1;
    protected static final int titleStyleWhite = 2;

    protected WebContainer webContainer;
    protected String titleName;
    protected String mAppId;
    protected View errorView;
    protected View expireTipView;
    /** The title bar's colour; 0 keeps the plain white bar. */
    protected int titleBgColor;
    protected String progressBarColor;
    /** Handed back in the result, for the screen that opened this one. */
    protected String lightAppCallback;
    private TitleChangeListener titleChangeListener;

    /**
     * The page of a light app screen: the web view of the container, with the screen's long press,
     * touch and broadcasts.
     */
    public class WebContainer {
        private LightAppShareHelper shareHelper;

        public Object getWebView() {
            return getWebControl().getWebView();
        }

        private CacheableWebView webView() {
            return (CacheableWebView) getWebControl().getWebView();
        }

        public void loadUrl(String url) {
            webView().loadUrl(url);
        }

        public void reload() {
            if (getWebView() instanceof LightWebView) {
                ((LightWebView) getWebView()).reload();
            }
        }

        public boolean canGoBack() {
            return webView().canGoBack();
        }

        public void setOnLongClickListener(View.OnLongClickListener listener) {
            ((View) getWebView()).setOnLongClickListener(listener);
        }

        public void setOnTouchListener(View.OnTouchListener listener) {
            webView().setOnTouchListener(listener);
        }

        /** The helper that shares and forwards this page. */
        public void setShareHelper(LightAppShareHelper shareHelper) {
            this.shareHelper = shareHelper;
        }

        /**
         * A broadcast that the screen hears. The page's operations that wait for one (the share
         * and pay answers) register their own receivers, so none is left to pass on.
         */
        public void onBroadcastReceived(Context context, Intent intent) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName = getIntent().getStringExtra("titleName");
        lightAppCallback = getIntent().getStringExtra("extra_light_app_call_back");
        titleBgColor = parseColor(getIntent().getStringExtra("titleBgColor"));
        webContainer = new WebContainer();

        SampleWebView webView = findViewById(R.id.act_web_swv);
        ViewGroup content = findViewById(R.id.act_web_content);
        View tips = LayoutInflater.from(this).inflate(getWebViewLayoutRes(webView.isX5Enabled()), content, false);
        content.addView(tips);
        errorView = tips.findViewById(R.id.light_app_error);
        expireTipView = tips.findViewById(R.id.light_app_expire_tip);
        expireTipView.setVisibility(View.GONE);

        titleBar.getTopTitleView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (titleChangeListener != null) {
                    titleChangeListener.onTitleChanged(s.toString());
                }
            }
        });
    }

    /** The container loads nothing itself: the subclass resolves and loads the page. */
    @Override
    protected WebParams parseParams(Intent intent) {
        return new WebParams.WebParamsBuilder().setTitle(intent.getStringExtra("titleName")).build();
    }

    /** The title bar's buttons: back steps back through the page, else closes. */
    protected void initTitleBar() {
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    protected void setTitleChangeListener(TitleChangeListener listener) {
        titleChangeListener = listener;
    }

    /** A colour such as "#ff8800"; 0 when there is none or it cannot be read. */
    protected int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** White (or no colour), a light colour (dark text and icons) or a dark one (white ones). */
    protected int getTitleBarStyle() {
        if (titleBgColor == 0 || titleBgColor == Color.WHITE) {
            return titleStyleWhite;
        }
        double luminance = 0.299 * Color.red(titleBgColor) + 0.587 * Color.green(titleBgColor) + 0.114 * Color.blue(titleBgColor);
        return luminance > 160 ? titleStyleLight : titleStyleDark;
    }

    /** Puts the app's colours on the title bar and the progress bar, then sets up the bar's buttons again. */
    protected void applyTitleStyle(Activity activity) {
        int style = getTitleBarStyle();
        titleBar.setTitlebarBackground(titleBgColor == 0 ? Color.WHITE : titleBgColor);
        titleBar.setBtnStyleDark(style != titleStyleDark);
        ProgressBar progressBar = activity.findViewById(R.id.act_web_progress);
        progressBar.setProgressTintList(ColorStateList.valueOf(getProgressBarColor()));
        initTitleBar();
    }

    protected void handleBack() {
        if (!getWebControl().onBackPressed()) {
            finish();
        }
    }

    /** Opens the page's address in the device's browser. */
    protected void openInBrowser() {
        String url = ((CacheableWebView) getWebControl().getWebView()).getUrl();
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** The space above the page, below the title bar. */
    protected void adjustTopPadding(int topPadding) {
        View content = findViewById(R.id.act_web_content);
        content.setPadding(content.getPaddingLeft(), topPadding, content.getPaddingRight(), content.getPaddingBottom());
    }
}
