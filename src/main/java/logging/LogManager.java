package logging;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;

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

    private Context context;

    public void init(Context context, LogConfig config) {
        this.context = context;
        Logger.info("LogManager", "log for env=" + config.getEnv() + " device=" + config.getDeviceId()
                + " user=" + config.getUserId() + " eid=" + config.getOpenEid() + " debug=" + config.isDebug());
    }

    public void setTag(String tag) {
        Logger.info("LogManager", "log tag=" + tag);
    }

    public void clearLogs() {
        File[] files = new File(FilePaths.getLogDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteQuietly(file);
            }
        }
    }
}
