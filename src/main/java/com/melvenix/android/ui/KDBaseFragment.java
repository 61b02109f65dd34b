/*
 * Base fragment that tracks its hidden state and passes each change to the listeners registered
 * with it. It can also listen for a local timezone-change broadcast, which is registered on
 * request and unregistered in onDestroy. It forwards a permission result to a pending callback
 * once, then clears it.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.base.BaseFragment;

import common.FragmentCallback;

import java.util.HashSet;
import java.util.Set;

import permission.PermissionCallback;
import permission.PermissionUtils;

import logging.Logger;

/**
 * @desc 公用基类
 */
public class KDBaseFragment extends BaseFragment implements FragmentCallback {
    protected boolean isVisibleToUser = false;//当前fragment是否可见
    /**
     * Mirrors the last value given to onHiddenChanged, so subclasses can read it outside that
     * callback.
     */
    protected boolean isHidden = false;//当前fragment以隐藏的方式显示
    private Set<OnHiddenChangedListener> listeners;

    public interface OnHiddenChangedListener{
        void onHiddenChanged2(boolean hidden);
    }

    /**
     * The set is created on the first registration. Because it is a HashSet, registering the same
     * listener twice keeps a single entry and it is notified once.
     */
    public void addHiddenChangedListener(OnHiddenChangedListener listener){
        if(listeners == null){
            listeners = new HashSet<>();
        }

        listeners.add(listener);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onAttachActivity(Activity activity) { }

    @Override
    public void onDetachActivity(Activity activity) {

    }

    /**
     * 调用宿主 Activity 的onBackPressed
     */
    public void onBackPressedInternal() {
        // Goes through the host activity, so it needs the fragment to be attached.
        getHostActivity().onBackPressed();
    }

    /*
    * 权限回调处理
    * */
    private PermissionCallback permissionRequest = null;

    private BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTimezoneChange();
        }
    };

    public void registerTimezoneReceiver(){
        // Does nothing while the fragment has no context, so call it after attach.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(timezoneReceiver, new IntentFilter("com.galvonex.actions.TIMEZONE_CHANGE"));
        }
    }

    /**
     * Hook that subclasses override to react to a timezone change. The default only logs the class
     * name.
     */
    public void onTimezoneChange(){
        Logger.info("edmund", getClass().getSimpleName() + "::onTimezoneChange");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs even when the receiver was never registered. Any exception from the call is
        // ignored.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(timezoneReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The stored flag is updated before the listeners are called, so a listener that reads
        // isHidden sees the new value.
        this.isHidden = hidden;
        if(listeners != null && listeners.size()>0) {
            for (OnHiddenChangedListener listener: listeners) {
                listener.onHiddenChanged2(hidden);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending callback gets only one result: it is cleared afterwards, even when it was
        // null.
        if(permissionRequest != null) {
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionRequest);
        }
        permissionRequest = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
