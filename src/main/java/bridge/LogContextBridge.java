/*
 * Gives the logging library the application context and a writer that forwards to Logger.
 * isLogEnabled always reports false, yet writeLog still forwards every call.
 */
package bridge;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

import logging.Logger;
import logbridge.LogContextProvider;

public class LogContextBridge implements LogContextProvider {
    @Override
    public void writeLog(String logTag, String logData) {
        Logger.log(logTag, logData);
    }

    @Override
    public Context getContext() {
        return MelvenixApplication.getAppContext();
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }
}
