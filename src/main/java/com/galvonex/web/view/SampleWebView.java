/*
 * A routable FrameLayout that hosts one web view and chooses between the X5 and system engines.
 * The engine flag starts from the cookie manager's preference and can be overridden by setX5Mode
 * or by a non-AUTO "core" router parameter. It is read only when getWebControl first inflates the
 * matching layout and builds the control. The user-agent flag and font scale must be set before
 * that first call, because they are passed to the control when it is built.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.drouter.annotation.Router;
import com.ten.cyzj.R;
import com.galvonex.utils.ActivityViewRegistry;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.x5.X5WebView;

import logging.Logger;
import router.RouterView;
import sysweb.SysWebControl;
import webcore.WebCookieManager;
import x5web.X5WebControl;

@Router(path = "/common/web/view")
public class SampleWebView extends FrameLayout implements RouterView {

    private static final String TAG = SampleWebView.class.getSimpleName();

    private boolean x5Enabled;
    private boolean registered;
    private WebViewControl webControl;
    private final WebOptions options = new WebOptions();

    public SampleWebView(@NonNull Context context) {
        super(context);
        initCoreMode();
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCoreMode();
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCoreMode();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCoreMode();
    }

    /**
     * nativeInt is the integer carried in the router bundle's "core" entry: 0 auto, 1 X5, 2
     * system.
     */
    public enum Mode {
        AUTO(0), X5(1), SYS(2);
        private final int nativeInt;

        Mode(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    @Override
    public void initRouterView() {
        Logger.e(TAG, "initRouterView: " + getTag());
        // Router parameters arrive as a Bundle in the view tag.
        final Bundle params = (Bundle) getTag();
        if (params != null) {
            final int core = params.getInt("core", Mode.AUTO.nativeInt);
            //设置路由传递的core 参数最高优先级
            if (core != Mode.AUTO.nativeInt) {
                x5Enabled = (core == Mode.X5.nativeInt);
            }
            String url = params.getString("url");
            // The prefix stays disabled unless the bundle says otherwise, and it is set before
            // getWebControl so the control is built with it.
            setDisableYzjUserAgent(params.getBoolean("disableUA", true));
            if (!TextUtils.isEmpty(url)) {
                // This first getWebControl call fixes the engine, so the core override above has
                // to come first.
                getWebControl().getWebView().loadUrl(url);
                // The control is destroyed with the hosting activity only when a URL was loaded
                // here and the context is a FragmentActivity.
                if (getContext() instanceof FragmentActivity) {
                    ((FragmentActivity) getContext()).getLifecycle()
                            .addObserver(new LifecycleEventObserver() {
                                @Override
                                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                                    if (event == Lifecycle.Event.ON_DESTROY) {
                                        getWebControl().onDestroy();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * null keeps the current choice; once getWebControl has built the control, the flag no longer
     * changes the engine.
     */
    public void setX5Mode(Boolean x5Mode) {
        if (x5Mode != null) {
            x5Enabled = x5Mode;
        }
    }

    public void initCoreMode() {
        Logger.log(TAG, "init: ");
        x5Enabled = WebCookieManager.getInstance().isX5Preferred();
    }


    /**
     * Repeated calls with the same value do nothing, so registration happens at most once until it
     * is undone; the context must be an Activity.
     */
    public void setRegistered(boolean register) {
        if (register && !registered) {
            ActivityViewRegistry.register((Activity) getContext(), this);
            registered = true;
        } else if (!register && registered) {
            ActivityViewRegistry.unregister((Activity) getContext(), this);
            registered = false;
        }
    }

    public boolean isX5Enabled() {
        return x5Enabled;
    }

    /**
     * 单例
     */
    public WebViewControl getWebControl() {
        // Inflates the X5 or system layout into this view, finds its web view by the shared id
        // web_merge_wv, and wraps it in the matching control. Later calls return the same control
        // even if the flag has changed since. The context must be a FragmentActivity.
        if (webControl == null) {
            Logger.e(TAG, "getWebControl: isX5 = " + x5Enabled);
            View.inflate(getContext(), x5Enabled ? R.layout.web_merge_x5_web : R.layout.web_merge_sys_web, this);
            final CacheableWebView webView = findViewById(R.id.web_merge_wv);
            if (x5Enabled) {
                webControl = new X5WebControl((FragmentActivity) getContext(), (X5WebView) webView, options);
            } else {
                webControl = new SysWebControl((FragmentActivity) getContext(), (SysWebView) webView, options);
            }
        }
        return webControl;
    }

    /**
     * true stops the custom prefix from being added in front of the user agent.
     */
    public void setDisableYzjUserAgent(boolean disableYzjUserAgent) {
        options.setDisableUserAgent(disableYzjUserAgent);
    }

    public void setFontScale(float fontScale) {
        options.setFontScale(fontScale);
    }
}
