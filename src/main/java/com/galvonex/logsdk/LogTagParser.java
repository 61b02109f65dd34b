/*
 * Loads the bundled log-tag config into a LogBean through Gson. parseLocalJsonFile must run before
 * logBean is read, since the field stays null until then.
 */
package com.galvonex.logsdk;

import android.content.Context;

import com.google.gson.Gson;
import com.ten.cyzj.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the log-tag config that ships with the app (res/raw/log_tag.json) into logBean.
 */
public class LogTagParser {

    private final Context context;
    public LogBean logBean;

    public LogTagParser(Context context) {
        this.context = context;
    }

    public void parseLocalJsonFile() {
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.log_tag), StandardCharsets.UTF_8)) {
            // An empty file makes Gson return null, so logBean can still be null after a call that
            // does not throw.
            logBean = new Gson().fromJson(reader, LogBean.class);
        } catch (Exception e) {
            // Any failure to open, read or parse the file is rethrown unchecked, with the cause
            // attached.
            throw new IllegalStateException("log tag config unreadable", e);
        }
    }
}
