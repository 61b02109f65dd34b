package flowupdate;

import app.lightapp.MiniAppLogger;

/**
 * Starts the download of a mini app's package ("flow update"). The app server offers no package
 * download, so the request is only logged; the app opens from its http URL meanwhile.
 */
public class FlowUpdater {
    private static final FlowUpdater INSTANCE = new FlowUpdater();

    public static FlowUpdater getInstance() {
        return INSTANCE;
    }

    public void update(String appId, String url) {
        MiniAppLogger.log("flow update requested: " + appId + " " + url);
    }
}
