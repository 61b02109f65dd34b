package logbridge;

import android.content.Context;

/**
 * What the voice library needs from the app for its logging: where to write and whether to.
 */
public interface LogContextProvider {

    void writeLog(String logTag, String logData);

    Context getContext();

    boolean isLogEnabled();
}
