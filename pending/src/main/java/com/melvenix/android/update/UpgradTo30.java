/*
 * Moves a saved legacy token and secret into UserPrefs, then empties six older SharedPreferences
 * files, including the app's default preferences. shouldUpgrade reports whether that move applies:
 * there must be no AppSession, and the legacy file must hold both a token and a secret that pass
 * StringUtils.hasText. migrate opens every file itself, so it does not need shouldUpgrade to run
 * first.
 */
package com.melvenix.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvenix.android.data.prefs.AppSession;
import com.melvenix.android.data.prefs.UserPrefs;
import common.StringUtils;

public class UpgradTo30 implements Upgrader
{
    private Context mContext;

    public UpgradTo30(Context context)
    {
        this.mContext = context;
    }

    /**
     * Each handle stays null until migrate or shouldUpgrade assigns it.
     */
    private SharedPreferences weiboPrefs;
    private SharedPreferences refreshLoginPrefs;
    private SharedPreferences defaultPrefs;
    private SharedPreferences readModePrefs;
    private SharedPreferences otherPrefs;
    private SharedPreferences signReminderPrefs;

    @Override
    public void migrate()
    {
        weiboPrefs = mContext.getSharedPreferences("kingdee_weibo", Context.MODE_PRIVATE);
        refreshLoginPrefs = mContext.getSharedPreferences("melvenix.com.refreLoginUser",
                Context.MODE_PRIVATE);
        readModePrefs = mContext.getSharedPreferences("melvenix.com.read_mode", Context.MODE_PRIVATE);
        otherPrefs = mContext.getSharedPreferences("kingdee_weibo_other", Context.MODE_PRIVATE);
        signReminderPrefs = mContext.getSharedPreferences("Mobile_Sign_Reminder", Context.MODE_PRIVATE);

        // The default preferences are cleared as well, so every setting stored there is lost, not
        // just the legacy keys.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        String token = weiboPrefs.getString("weibo4j.token", "");
        String secret = weiboPrefs.getString("weibo4j.tokenSecret", "");

        // carry the old token over before the legacy preference files are wiped
        UserPrefs.setToken(token, secret);

        // Clearing has to come after UserPrefs.setToken, because the token is read from this file.
        // Each commit writes synchronously.
        weiboPrefs.edit().clear().commit();
        refreshLoginPrefs.edit().clear().commit();
        readModePrefs.edit().clear().commit();
        otherPrefs.edit().clear().commit();
        defaultPrefs.edit().clear().commit();
        signReminderPrefs.edit().clear().commit();
    }

    @Override
    public boolean shouldUpgrade()
    {
        weiboPrefs = mContext.getSharedPreferences("kingdee_weibo", Context.MODE_PRIVATE);

        String token = weiboPrefs.getString("weibo4j.token", "");
        String secret = weiboPrefs.getString("weibo4j.tokenSecret", "");

        // For example, with no session, token "abc" and secret "", this returns false.
        return (!AppSession.hasSession() && StringUtils.hasText(token) && StringUtils.hasText(secret));
    }

}
