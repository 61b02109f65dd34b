/*
 * Base activity for screens with a title bar, the default status bar style, a soft keyboard and
 * Countly analytics. onCreate sets a transparent window background and the default status bar
 * style, and builds the analytics id map that onStart and onStop pass to Countly. initTitleBar
 * finds the bar and, only when it exists, calls setupTitleBar, which subclasses override to change
 * the bar. startActivityForResult drops a repeated launch of the same target and slides each new
 * screen in from the right. onResume and onPause keep the resumed flag, and onDestroy unregisters
 * the timezone receiver.
 */
package com.melvenix.android.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.StatusBarUtils;
import common.ToastUtils;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.model.Me;

import common.ClickUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permission.PermissionCallback;
import permission.PermissionConstants;

import app.res2.AnimResources;
import res.Operation;
import res.ParamOperationBase;
import app.res2.StringRes2;

import ly.count.android.sdk.Countly;

/**
 * Fragment-Activity 基类
 */
public class MelveNixFragmentActivity extends BaseFragmentActivity {
    /**
     * Null until initTitleBar finds the bar, and stays null when the layout has none.
     */
    protected TitleBar titleBar;
    /**
     * Defaults to the back-label string and is replaced by the BUNDLE_TITLEBAR_TITLE extra when
     * that extra is non-empty. It is stored here, not shown on the bar.
     */
    protected String title = null;
    /**
     * Read in onCreate, so a subclass must set it before calling super.onCreate for it to take
     * effect.
     */
    protected boolean isTransparentStatusBar = false;
    /**
     * A one-element array lets ClickUtils.isRepeatedClick rewrite the time in place.
     * resetClickTime sets it back to zero.
     */
    private long[] lastClickTime = {0};//点击的时间
    private String lastActivityName;//上个acitvity的名字
    /**
     * True between onResume and onPause.
     */
    private boolean isResumed = false;
    private Map<String, String> analyticsParams;

    /**
     * Returns quietly when there is no input manager, no active input or no focused view, and
     * ignores any exception, so finishing never fails because of the keyboard.
     */
    private void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {
                return;
            }
            if (!inputMethodManager.isActive()) { // 判断是否在激活 软键盘
                return;
            }

            View view = getCurrentFocus();
            if (view == null) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ig) {
        }
    }

    /**
     * @desc 重置点击时间
     */
    public void resetClickTime() {
        lastClickTime[0] = 0;
    }

    /**
     * 以指定动画结束当前activity
     */
    public void finishWithAnimation(int startalpha, int endalpha) {
        // Calls the parent finish directly, so the keyboard-hiding finish below is skipped. The
        // two ids are passed to overridePendingTransition as the enter and exit animations.
        super.finish();
        overridePendingTransition(startalpha, endalpha);
    }

    @Override
    public void finish() {
        // Hides the keyboard while the focused view still has a window token, before the screen
        // goes away.
        hideSoftKeyboard();
        super.finish();
    }

    /**
     * @return TitleBar
     * @desc 获取titleBar
     */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * @desc 初始化titleBar
     */
    protected void initTitleBar(Activity activity) {
        // Failure to install the bar as the support action bar is ignored. setupTitleBar runs only
        // when the bar exists, so overrides can assume titleBar is non-null.
        titleBar = activity.findViewById(Operation.titlebar);
        if (titleBar != null) {
            try {
                setSupportActionBar(titleBar);
            } catch (Throwable throwable) {

            }
            setupTitleBar();
        }
    }

    /**
     * @desc 重置titleBar
     */
    protected void setupTitleBar() {
        titleBar.setBtnStyleDark(true); //TitleBar 默认风格
        title = getString(StringRes2.nav_back);
        if (getIntent() != null) {
            // A title passed by the caller wins over the default. An empty or missing extra keeps
            // the back label.
            final String stringExtra = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(stringExtra)) {
                title = stringExtra;
            }
        }
        titleBar.setLeftBtnIconAndText(ParamOperationBase.selector_nav_btn_back_dark, "");

        // The bar's centre title is cleared. Subclasses set their own after calling super.
        titleBar.setTopTitle("");
        // The left button closes the screen through finish, so the keyboard is hidden first.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button is given an empty listener. Subclasses replace it.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimezoneChange();
        }
    };

    public void registerTimezoneReceiver() {
        // Every call adds another registration. onDestroy removes the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(timezoneReceiver, new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
    }

    public void onTimezoneChange() {
        // Hook for subclasses to override. The default only logs the class name.
        Log.i("edmund", getClass().getSimpleName() + "::onTimezoneChange");
    }

    /**
     * 延迟执行
     */
    protected void runWithDelay(final Runnable r, final int timeMills) {
        // With a delay of zero the runnable runs at once on the caller's thread. Any other value
        // posts it to a new Handler on the current thread's Looper, so the calling thread must
        // have a Looper.
        if (timeMills == 0) {
            r.run();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(r, timeMills);
        }
    }

    /**
     * 请求存储权限
     */
    public void requestStoragePermission(final PermissionCallback callback) {
        // Request code 1001. The wrapper shows a no-storage toast before passing a denial on,
        // while a grant goes straight to the caller's callback.
        requestPermissions(1001, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> mDeniedPermissions) {
                ToastUtils.show(MelveNixFragmentActivity.this, StringRes2.tip_no_storage_perm);
                callback.onPermissionsDenied(requestCode, mDeniedPermissions);
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> acceptedPermissions) {
                callback.onPermissionsGranted(requestCode, acceptedPermissions);
            }
        }, PermissionConstants.STORAGE);
    }

    /** Asks for the camera (request code 1002) and tells the callback either way. */
    public void requestCameraPermission(final PermissionCallback callback) {
        requestPermissions(1002, callback, PermissionConstants.CAMERA);
    }

    public void startActivityWithAnimation(Intent intent, int requestCode, int startalpha, int endalpha) {
        // The given animations replace the transition, since overridePendingTransition is called
        // right after the launch.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(startalpha, endalpha);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background is cleared here, so the visible background comes from the layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //非透明状态栏
        if (!isTransparentStatusBar) {
            StatusBarUtils.applyDefaultStyle(getWindow().getDecorView());
        }

        // Only non-empty ids are added. The same map is reused by onStart and onStop.
        analyticsParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(Me.get().userId)) {
            analyticsParams.put("userId", Me.get().userId);
        }
        if (!TextUtils.isEmpty(Me.get().open_eid)) {
            analyticsParams.put("eid", Me.get().open_eid);
        }

        Countly.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(timezoneReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    /** Whether the page is in front (between onResume and onPause). */
    public boolean isPageResumed() {
        return isResumed;
    }

    /** Whether the page is still up: neither finishing nor destroyed. */
    public boolean isPageActive() {
        // False once finish has been called or the activity is destroyed.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Countly.sharedInstance().onStart(this, analyticsParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Any exception from Countly's stop call is swallowed.
            Countly.sharedInstance().onStop(analyticsParams);
        } catch (Exception ig) {
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentName componentName = intent.getComponent();

        //处理重复连续点击导致的重复跳转
        if (componentName != null) {
            String className = componentName.getClassName();
            // The helper is told whether this target matches the previous one. On a repeat, the
            // method returns before launching and before the animation.
            final boolean toSkip = ClickUtils.isRepeatedClick(lastClickTime, TextUtils.equals(className, lastActivityName));
            if (toSkip) {
                return;
            } else {
                lastActivityName = className;
            }
        }
        super.startActivityForResult(intent, requestCode, options);
        // Every launch that gets past the guard, including one from an implicit intent, slides in
        // from the right while this screen holds still.
        overridePendingTransition(AnimResources.activity_in_from_right, AnimResources.hold);
    }
}
