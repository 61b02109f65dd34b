package logging;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;
import hj.FilePathUtils;
import logs.FilePaths;

/**
 * Sets the log up at start: the log's first line names the environment, device and user it is
 * written for. It notes the tag chosen in the log screen, and clears the log directory's files.
 */
public class LogManager {

    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void init(Context context, LogConfig config) {
        Logger.info("LogManager", "log for env=" + config.getEnv() + " device=" + config.getDeviceId()
                + " user=" + config.getUserId() + " eid=" + config.getOpenEid() + " debug=" + config.isDebug());
    }

    public void setTag(String tag) {
        Logger.info("LogManager", "log tag=" + tag);
    }

    public void clearLogs() {
        FilePathUtils.deleteDir(new File(FilePaths.getLogDir(AppContextHolder.getContext())), false);
    }
}
