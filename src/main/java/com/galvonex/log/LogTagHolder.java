package com.galvonex.log;

import com.melvenix.android.data.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The log screen's tags: the chosen one (kept in UserPrefs, so it is read back on the next start)
 * and the keys of the tag config, in the order of the screen's rows.
 */
public class LogTagHolder {

    private static final LogTagHolder instance = new LogTagHolder();

    public static LogTagHolder getInstance() {
        return instance;
    }

    public String mTag = UserPrefs.getLogTag();
    public final List<String> tagList = new ArrayList<>();
}
