package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Base Application: keeps the application context for static callers and tells the app's
 * processes apart. The main process runs under the package name; the IM service runs in the remote
 * process "<package>:imservice".
 */
public class EContactApplication extends Application {

    private static Context context;
    private static String processName;
    private static volatile long pageResumedAt;

    public static Context getContext() {
        return context;
    }

    /** A page of the app came to the front now. */
    public static void onPageResumed() {
        pageResumedAt = System.currentTimeMillis();
    }

    /** When a page of the app last came to the front (ms), 0 before any. */
    public static long getPageResumedAt() {
        return pageResumedAt;
    }

    public static String getProcessName() {
        if (processName == null && context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    public boolean isMainProcess() {
        String name = getProcessName();
        return name == null || name.equals(getPackageName());
    }

    public boolean isRemoteProcess() {
        return (getPackageName() + ":imservice").equals(getProcessName());
    }
}
