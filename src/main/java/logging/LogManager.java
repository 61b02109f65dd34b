package logging;

import android.content.Context;

/**
 * Sets the log up at start: the log's first line names the environment, device and user it is
 * written for.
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
}
