/*
 * Base activity that wraps each screen's context and resources, writes a log line for lifecycle
 * callbacks, and routes runtime-permission results to a caller's callback. Lifecycle methods share
 * one StringBuffer and the className field that onCreate sets, so every log line is built by
 * clearing and refilling the same buffer. onCreate informs the care service before the framework's
 * own onCreate unless skipCareService is overridden to return true. It also turns on FLAG_SECURE
 * when the feature config disables screenshots. Page statistics are reported from onResume and
 * onPause unless setLifecycleLogEnabled(false) was called.
 */
package com.melvenix.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import care.ICareActivity;

import common.PageStats;

import com.galvonex.care.service.ICareService;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.language.LanguageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permission.PermissionCallback;
import permission.PermissionUtils;

import logging.Logger;

public class BaseFragmentActivity extends AppCompatActivity implements ICareActivity {
    /**
     * Set in onCreate to the runtime subclass's simple name, so logs name the concrete screen.
     * Until then it is null, and appending it to the buffer writes the text "null".
     */
    protected String className;
    /**
     * Shared by every lifecycle method: each one first empties it with delete(0, length()) so the
     * logged text holds only the current entry.
     */
    protected StringBuffer logBuffer = new StringBuffer();

    /**
     * Only the latest callback is kept, so a second request made before the first result arrives
     * replaces it. It is not cleared after a result is delivered.
     */
    private PermissionCallback permissionCallback = null;
    /**
     * Gates only the PageStats calls; the Logger lines in onResume and onPause are written either
     * way.
     */
    private boolean lifecycleLogEnabled = true;

    /**
     * 申请权限，权限已全部授予时直接回调
     * @param requestCode   请求码
     * @param callback      权限结果回调
     * @param permission    申请的权限
     */
    public void requestPermissions(int requestCode, @NonNull PermissionCallback callback, @NonNull String... permission) {
        permissionCallback = callback;
        // When every permission is already granted, the callback runs synchronously with the same
        // permissions copied into a list, and no system dialog is shown.
        if (PermissionUtils.hasPermissions(this, permission)) {
            List<String> list = new ArrayList<>();
            Collections.addAll(list, permission);
            callback.onPermissionsGranted(requestCode, list);
        } else {
            // The outcome then arrives later through onRequestPermissionsResult, which hands it to
            // the stored callback.
            PermissionUtils.requestPermissions(this, requestCode, permission);
        }
    }

    public Fragment findFragment(String tag){
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void setLifecycleLogEnabled(boolean lifecycleLogEnabled) {
        this.lifecycleLogEnabled = lifecycleLogEnabled;
    }

    /**
     * Returning false means onCreate registers every activity with the care service; subclasses
     * override this to opt out.
     */
    @Override
    public boolean skipCareService() {
        return false;
    }

    /**
     * Activity中申请权限结果回调
     *
     * @param requestCode      请求权限的requestCode <br>
     * @param permissions      权限数组 <br>
     * @param grantResults     请求结果 <br>
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays null when requestPermissions of this class was never called, so results of
        // requests made another way reach only the superclass.
        if (permissionCallback != null) {
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context must be attached before super runs, so resources loaded later come
        // from the language setup that LanguageUtils applies.
        Context context = LanguageUtils.wrapContext(base);
        super.attachBaseContext(context);
    }

    @Override
    public void finish() {
        logBuffer.delete(0, logBuffer.length()).append(className).append(".finish()");
        Logger.logLifecycle(logBuffer.toString());

        super.finish();
    }

    @Override
    public Resources getResources() {
        // Every resource lookup passes through the care service singleton, which gets the default
        // Resources and this activity and returns the Resources actually used.
        return ICareService.Companion.getInstance().assistResource(super.getResources(), this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        logBuffer.delete(0, logBuffer.length()).append(className).append(".onAttachedToWindow()");
        Logger.logLifecycle(logBuffer.toString());
    }

    @Override
    public void onBackPressed() {
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onBackPressed()");
        Logger.logLifecycle(logBuffer.toString());

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onConfigurationChanged()").append(newConfig.toString());
        Logger.logLifecycle(logBuffer.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the care service sees the activity before fragments are
        // restored and before any subclass setup that follows super.
        if (!skipCareService()) {
            ICareService.Companion.getInstance().onActivityCreated(this);
        }
        super.onCreate(savedInstanceState);


        className = this.getClass().getSimpleName();
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onCreate()");
        Logger.logLifecycle(logBuffer.toString());
        // toUri(0) turns the whole intent into one string, so extras appear in this log line.
        Logger.info("yzj-base", className + " onCreate, intent: " + (getIntent() == null ? "null" : getIntent().toUri(0)));

        // 按配置禁止截屏
        if (!FeatureConfigsManager.getInstance().getBoolean("screenshotEnable", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        Log.d("Base", "onActivityCreated: " + this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onDestroy()");
        Logger.logLifecycle(logBuffer.toString());

        super.onDestroy();
        Logger.info("yzj-base", className + " onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("yzj-base", className + " onNewIntent");

        logBuffer.delete(0, logBuffer.length()).append(className).append(".onNewIntent()");
        Logger.logLifecycle(logBuffer.toString());

    }

    @Override
    protected void onPause() {
        // Pause, stop, destroy, finish and back-press are logged before super runs, while resume,
        // start and restart are logged after it.
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onPause()");
        Logger.logLifecycle(logBuffer.toString());

        super.onPause();
        if (lifecycleLogEnabled) {
            PageStats.onPause(this);
        }

        Logger.info("yzj-base", className + " onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        logBuffer.delete(0, logBuffer.length()).append(className).append(".onRestart()");
        Logger.logLifecycle(logBuffer.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onRestoreInstanceState()");
        Logger.logLifecycle(logBuffer.toString());

        // The restored bundle gets this extra string entry before the framework reads it, so the
        // superclass always sees a bundle carrying this key.
        savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleLogEnabled) {
            PageStats.onResume(this);
        }

        Logger.info("yzj-base", className + " onResume");

        logBuffer.delete(0, logBuffer.length()).append(className).append(".onResume()");
        Logger.logLifecycle(logBuffer.toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logBuffer.delete(0, logBuffer.length()).append(className).append(".onSaveInstanceState()");
        Logger.logLifecycle(logBuffer.toString());
    }

    @Override
    public boolean onSearchRequested() {
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onSearchRequested()");
        Logger.logLifecycle(logBuffer.toString());

        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("yzj-base", className + " onStart");

        logBuffer.delete(0, logBuffer.length()).append(className).append(".onStart()");
        Logger.logLifecycle(logBuffer.toString());
    }

    @Override
    protected void onStop() {
        logBuffer.delete(0, logBuffer.length()).append(className).append(".onStop()");
        Logger.logLifecycle(logBuffer.toString());

        super.onStop();
        Logger.info("yzj-base", className + " onStop");
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only delegates; a subclass can hook layout setup here.
        super.setContentView(layoutResID);
    }
}
