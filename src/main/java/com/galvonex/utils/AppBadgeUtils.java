/*
 * Pushes an unread count to the launcher icon badge through several device-dependent channels, and
 * replaces a home-screen shortcut to the daily check-in screen. updateBadge routes by device: one
 * manufacturer gets only a broadcast. Devices not flagged by common.BadgeSupport get a
 * content-provider call and a reflective system badge call. Flagged devices get a launcher
 * provider call for a class looked up from the erpId. The sandbox hook and ShortcutBadger then run
 * for both of these cases. Shortcut creation first broadcasts removal of the old shortcut, then
 * pins through ShortcutManagerCompat or falls back to the legacy install broadcast. registerBadger
 * appends a badger class to ShortcutBadger's internal list by reflection.
 */
package com.galvonex.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.ten.cyzj.R;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.receiver.DAttendShortcutReceiver;
import com.galvonex.module.ModuleLoader;
import com.galvonex.sandbox.auth.ISandbox;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import digest.Md5Utils;
import me.leolin.shortcutbadger.ShortcutBadger;

public final class AppBadgeUtils {

    /**
     * Set the badger count of the app's launcher icon.
     *
     * @param context context
     * @param count   to set
     */
    public static synchronized void updateBadge(final Context context, final int count) {
        // synchronized, so concurrent callers run the whole channel sequence one at a time instead
        // of interleaving counts.
        updateBadgeForDevice(context, count);
    }

    private static void updateBadgeForDevice(final Context context, final int count) {
        // A case-insensitive manufacturer match takes the broadcast path alone and returns,
        // skipping every other channel including ShortcutBadger.
        if ("ereneben".equalsIgnoreCase(Build.MANUFACTURER)) {
            updateBadgeForEbensz(context, count);
            return;
        }

        // Each of the two calls catches its own failure, so a device lacking one channel still
        // gets the other.
        if(!common.BadgeSupport.isHuawei()){
            updateBadgeForContentProvider(context,count);
            updateBadgeForAndroidApi(context,count);
        }

        // The provider call happens only when erpId is non-empty, the registry has an entry for it
        // and the table marks that entry supported. entry.id also indexes launcherClasses, so it
        // must lie within that array.
        if (common.BadgeSupport.isHuawei() && !TextUtils.isEmpty(com.dornemex.eas.eclite.model.Me.get().erpId)) {
            erp.BadgeRegistry.BadgeEntry entry = erp.BadgeRegistry.find(com.dornemex.eas.eclite.model.Me.get().erpId);
            if (null != entry) {
                if (badge.BadgeTable.getInstance().isSupported(entry.id)) {
                    updateHuaweiBadge(context, badge.BadgeTable.launcherClasses[entry.id], count);
                }
            }
        }

        // Reached on both vendor branches above, so the sandbox hook and ShortcutBadger run after
        // the vendor-specific calls.
        notifySandboxBadge(context,count);

        // applyCount reports failure through its boolean result rather than throwing, and that
        // result is not checked here.
        ShortcutBadger.applyCount(context,count);
    }

    @RequiresPermission(allOf = {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"})
    public static void createCheckinShortcut() {
        Intent intent = new Intent();
        // Explicit component plus a custom action and the autosign extra. NEW_TASK is needed
        // because the launcher starts it outside any task of this app, and CLEAR_TOP brings back
        // an existing instance instead of stacking another.
        intent.setComponent(new ComponentName(MelvenixApplication.getAppContext(), DailyAttendHomePageActivity.class));
        intent.setAction("com.melvenix.client.action.ACTION_START_CHECKIN_MAIN");
        intent.putExtra("autosign", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String shortcutName = common.ResourceUtils.getString(R.string.mobilesign_checkin);
        // 先移除旧的快捷方式，再添加
        removeShortcut(shortcutName, intent);
        // The legacy uninstall broadcast is always sent first, even on devices that then use the
        // pinned-shortcut API.
        requestPinShortcut(shortcutName, R.drawable.ic_checkin_shortcut, intent);
    }

    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    private static void requestPinShortcut(@NonNull String pinShortcutName,
                                       @DrawableRes int iconId,
                                       @NonNull Intent shortcutIntent) {
        Context context = MelvenixApplication.getAppContext();
        final boolean requestPinShortcutSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(context);
        // Both pin support and API 26 are required; failing either check sends the legacy install
        // broadcast instead.
        if (requestPinShortcutSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This overwrites the custom action set in createCheckinShortcut on the caller's
            // Intent object; the component and extras stay.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            // The id is the MD5 of a fixed string, so every call requests the same shortcut id.
            final ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, Md5Utils.md5("check_in_short_cut"))
                    .setIcon(IconCompat.createWithResource(context, iconId))
                    .setShortLabel(pinShortcutName)
                    .setIntent(shortcutIntent)
                    .build();

            // After a successful pin, the system sends a broadcast to DAttendShortcutReceiver
            // through this PendingIntent. Request code 0 with FLAG_UPDATE_CURRENT means repeat
            // calls reuse one PendingIntent.
            Intent pinnedShortcutCallbackIntent = new Intent(context, DAttendShortcutReceiver.class);
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, pinnedShortcutCallbackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            ShortcutManagerCompat.requestPinShortcut(context, info,
                    successCallback.getIntentSender());
        } else {
            Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, pinShortcutName);
            // "duplicate" false asks launchers that honour the extra not to add a second copy of
            // the same shortcut.
            intent.putExtra("duplicate", false);
            //设置点击 Shortcut 之后响应的 Intent
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(MelvenixApplication.getAppContext(), iconId));

            MelvenixApplication.getAppContext().sendBroadcast(intent);
        }

    }

    /**
     * 通过反射向ShortcutBadger添加自定义的Badger
     */
    public static void registerBadger() {
        try {
            // Reads ShortcutBadger's private static BADGERS list. A missing field is rethrown as
            // RuntimeException, while any other reflective or list error is only printed. Each
            // successful call appends another entry.
            Field field = ShortcutBadger.class.getDeclaredField("BADGERS");
            field.setAccessible(true);
            Object list = field.get(null);
            if (list != null) {
                ((List) list).add(ExtraBadger.class);
            }
        } catch (NoSuchFieldException e1) {
            throw new RuntimeException("ShortcutBadger中没有BADGERS变量，扩展机制失效！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static constants referenced from methods above their declaration, which Java allows for
     * fields.
     */
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Sends the name and intent used for installation, with "duplicate" true, as a broadcast to
     * launchers that accept the uninstall action.
     */
    @RequiresPermission("com.android.launcher.permission.UNINSTALL_SHORTCUT")
    public static void removeShortcut(@NonNull String shortcutName, @NonNull Intent shortcutIntent) {
        Intent intent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        //快捷方式名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        intent.putExtra("duplicate", true);

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        //发送广播移除快捷方式
        MelvenixApplication.getAppContext().sendBroadcast(intent);
    }


    private static void notifySandboxBadge(Context context, int count) {
        String stamp = "";

        if (!TextUtils.isEmpty(stamp)) {
            ISandbox iSandbox = ModuleLoader.load(ISandbox.class, context.getClassLoader());
            if (null != iSandbox) {
                iSandbox.updateBadge(context, count);
            }
        }
    }

    /**
     * The launcher activity class comes from the package's launch intent. If the package has no
     * launch activity or component, the name stays empty and no broadcast is sent.
     */
    private static void updateBadgeForEbensz(final Context context, final int count) {

        String launcherClassName = "";

        PackageManager pm = context.getPackageManager();

        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());

        if (launchIntent != null) {

            ComponentName componentName = launchIntent.getComponent();

            if (componentName != null) {

                launcherClassName = componentName.getClassName();
            }
        }

        if (!TextUtils.isEmpty(launcherClassName)) {

            Intent intent = new Intent("ebensz.intent.action.ACTION_UPDATE_UNREADITEMS");
            intent.putExtra("name", launcherClassName);
            intent.putExtra("count", count);
            context.sendBroadcast(intent);
        }
    }
    /**
     * An empty class name returns without a call. ContentResolver.call throws when no provider
     * holds the authority, which the catch absorbs on launchers without it.
     */
    private static void updateHuaweiBadge(Context context, final String launcherClassName, final int count) {
        if (TextUtils.isEmpty(launcherClassName)) {
            return;
        }

        try {
            Bundle localBundle = new Bundle();
            localBundle.putString("package", context.getPackageName());
            localBundle.putString("class", launcherClassName);
            localBundle.putInt("badgenumber", count);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The custom id list is sent as null, so only app_badge_count carries data. Any failure from
     * the provider is printed and ignored.
     */
    private static void updateBadgeForContentProvider(final Context context, int count) {
        ArrayList<String> shortcutCustomIdList = null;
        Bundle extra = new Bundle();
        extra.putStringArrayList("app_shortcut_custom_id",shortcutCustomIdList);
        extra.putInt("app_badge_count", count);
        Uri contentUri = Uri.parse("content://com.android.badge/badge");
        try {
            context.getContentResolver().call(contentUri, "setAppBadgeCount", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateBadgeForAndroidApi(final Context context, int count){
        try {
            // Loads the class by name, builds an instance with its no-arg constructor, gets the
            // manager from getInstance and calls setAppBadgeCount(context, count, null). A missing
            // class lands in ClassNotFoundException. A null result would fail the Boolean unboxing
            // and reach the final catch.
            Class<?> aClass = Class.forName("android.app.badge.AppBadgeManager");
            Object appBadgeManger = aClass.newInstance();

            Method getInstance = aClass.getDeclaredMethod("getInstance");
            Object instance = getInstance.invoke(appBadgeManger);

            Method setAppBadgeCount = aClass.getDeclaredMethod("setAppBadgeCount", Context.class, int.class, String[].class);
            ((Boolean) setAppBadgeCount.invoke(instance, context, count, null)).booleanValue();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
