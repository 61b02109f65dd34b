package com.galvonex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * The app's own ShortcutBadger badger: it sets the count through the system badge provider
 * (content://com.android.badge/badge) that some launchers read. It names no launcher package, so
 * ShortcutBadger uses it only where no badger of its own matches.
 */
public class ExtraBadger implements Badger {

    @Override
    public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
        Bundle extra = new Bundle();
        extra.putInt("app_badge_count", badgeCount);
        try {
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extra);
        } catch (Exception e) {
            throw new ShortcutBadgeException("badge provider unavailable", e);
        }
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Collections.emptyList();
    }
}
