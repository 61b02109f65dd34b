/*
 * Activity that hosts a SampleWebView for one page or light app, reachable by its router URI or by
 * start(). start() puts the built WebParams in the "WebParams" extra; onCreate reads them back
 * through parseParams, builds a WebHelper with the progress bar, layouts and refresh view, loads
 * the params, shows the debug overlay when enabled and then calls onWebReady. Back presses,
 * activity results, permission results and lifecycle events go to the helper first, and finish
 * lets it run onFinish before closing with an exit animation. Subclasses can change parsing
 * through parseParams and add setup in onWebReady.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebViewControl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import webcore.WebCookieManager;

import logging.Logger;

@Router(uri = "cloudhub://web/new")
public class WebActivity extends SwipeBackActivity implements ParamOperationBase, com.galvonex.web.ui.Operation {
    private static final String TAG = "WebActivity";

    /**
     * Created in onCreate; every later callback uses it without a null check.
     */
    private WebHelper webHelper;
    /**
     * Inflated lazily by getFullScreenContainer and cached.
     */
    private FrameLayout fullContainer;

    /**
     * Does nothing unless cookie-manager debug is on; otherwise inflates the debug stub and fills
     * it with the web core type, core versions and the Chrome version from the user agent.
     */
    private void showDebugInfo(SampleWebView webView) {
        if (!WebCookieManager.getInstance().isDebugEnabled()) {
            return;
        }
        ((ViewStub) findViewById(R.id.act_web_vs_debug)).inflate();
        final TextView debugText = findViewById(R.id.web_vs_debug_tv);
        StringBuilder builder = new StringBuilder();
        builder.append("WebCore = ");
        if (webView.isX5Enabled()) {
            builder.append("X5");
            builder.append("\nTbsSdkVersion = ");
            builder.append(QbSdk.getTbsSdkVersion());
            builder.append("\nTbsVersion = ");
            builder.append(QbSdk.getTbsVersion(this));
        } else {
            builder.append("Sys");
            PackageManager packageManager = this.getPackageManager();
            try {
                // When the system WebView package is not installed, the exception is caught and
                // only "Sys" is shown for the core.
                PackageInfo packageInfo = packageManager.getPackageInfo("com.google.android.webview", 0);
                builder.append("\ncom.google.android.webview");
                builder.append("\nVersionCode = ");
                // From Android P the long version code is read; earlier versions use the int
                // versionCode field.
                builder.append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode);
                builder.append("\nVersionName = ");
                builder.append(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        String ua = webView.getWebControl().getWebSettings().getUserAgentString();
        // Captures the text between "Chrome/" and the next space, e.g. "...Chrome/96.0.4664.45
        // Mobile..." yields "96.0.4664.45"; each match adds a line, and none is added if no space
        // follows.
        Pattern p = Pattern.compile("(Chrome/)(.*?)( )");
        Matcher chromeMatcher = p.matcher(ua);
        while (chromeMatcher.find()) {
            builder.append("\nUA_Chrome = ").append(chromeMatcher.group(2));
        }

        debugText.setText(builder.toString());
        // Long press opens WebSettingActivity; returning false leaves the event unconsumed.
        debugText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebSettingActivity.start(WebActivity.this);
                return false;
            }
        });
        (((TextView) findViewById(R.id.web_vs_debug_tv_core))).setText(webView.isX5Enabled() ? "X5" : "Sys");
        final FrameLayout actionLayout = findViewById(R.id.web_vs_debug_fl_action);
        // Tapping the action area shows the debug text for 2000 ms, then swaps back unless the
        // activity is finishing.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionLayout.setVisibility(View.GONE);
                debugText.setVisibility(View.VISIBLE);
                debugText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (WebActivity.this.isFinishing()) {
                            Logger.e(TAG, "run: activity is finished");
                            return;
                        }
                        actionLayout.setVisibility(View.VISIBLE);
                        debugText.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
        // Initial state: only the action area is shown, the debug text is hidden.
        actionLayout.setVisibility(View.VISIBLE);
        debugText.setVisibility(View.GONE);
    }

    /**
     * Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK and cannot receive results, so the request
     * code is ignored there; from an Activity with code 5 this calls
     * startActivityForResult(intent, 5).
     */
    public static void start(Context context, WebParams.WebParamsBuilder builder) {
        Intent intent = new Intent(context, WebActivity.class);
        WebParams params = builder.build();
        intent.putExtra("WebParams", params);

        if (context instanceof Activity) {
            if (params.getStartReqCode() == WebParams.NO_RESULT_CODE) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, params.getStartReqCode());
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public View getWebContentView() {
        return webHelper.getContentView();
    }

    @Override
    public FrameLayout getFullScreenContainer() {
        // A ViewStub can be inflated only once, so the first call inflates it and later calls
        // return the cached container.
        if (fullContainer == null) {
            ((ViewStub) findViewById(R.id.act_web_vs_full)).inflate();
            fullContainer = findViewById(R.id.web_vs_full_fl);
        }
        return fullContainer;
    }

    @Override
    public void finish() {
        webHelper.onFinish();
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    protected WebViewControl getWebControl() {
        return webHelper.getWebControl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when the helper did not consume the press.
        if (webHelper.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        // Sets up the title bar before setLayouts, which is passed titleBar.
        initTitleBar(this);

        final SampleWebView webView = findViewById(R.id.act_web_swv);
        ProgressBar progressBar = findViewById(R.id.act_web_progress);
        RelativeLayout rootLayout = findViewById(R.id.act_web_root);
        ViewGroup webContainer = findViewById(R.id.act_web_content);
        View refreshLayout = findViewById(R.id.act_web_refresh);

        WebParams params = parseParams(getIntent());

        // The user-agent flag is applied to the view before the WebHelper is built.
        webView.setDisableYzjUserAgent(params.isDisableYzjUserAgent());
        // getForceX5 may return null when the params give no core preference.
        webHelper = new WebHelper(this, webView, true, params.getForceX5());
        webHelper.setProgressBar(progressBar);
        webHelper.setLayouts(rootLayout, webContainer, titleBar);
        webHelper.setRefreshView(refreshLayout);
        webHelper.load(params);
        showDebugInfo(webView);
        onWebReady();
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before the activity's own onDestroy.
        webHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webHelper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webHelper.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webHelper.onResume();
    }

    /**
     * Override point; the default accepts either a serialized WebParams extra or separate string
     * and boolean extras.
     */
    protected WebParams parseParams(Intent intent) {
        return new WebParams.WebParamsBuilder(intent).build();
    }

    @Override
    public boolean isWebContainer() {
        return true;
    }

    /**
     * Hook called at the end of onCreate after loading has started; empty by default.
     */
    protected void onWebReady() {
    }
}
