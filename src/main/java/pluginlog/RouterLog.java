package pluginlog;

import logging.Logger;

/** The log of the router and the Flutter screens, under the tag "router". */
public class RouterLog {

    private static final String TAG = "router";

    public static final Channel logger = new Channel();

    public static void log(String msg) {
        Logger.log(TAG, msg);
    }

    public static class Channel {
        public void log(String msg) {
            Logger.log(TAG, msg);
        }

        public void info(String msg) {
            Logger.info(TAG, msg);
        }
    }
}
