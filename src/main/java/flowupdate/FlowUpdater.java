package flowupdate;

import com.galvonex.web.miniapp.source.remote.MiniAppUpdater;

import app.lightapp.MiniAppLogger;
import miniapp.MiniAppRouter;

/**
 * Starts the download of a mini app's package ("flow update") off the main thread: MiniAppUpdater
 * asks the server for the newest package and keeps it once its SHA-1 checks out; the app opens
 * from its http URL meanwhile.
 */
public class FlowUpdater {
    private static final FlowUpdater INSTANCE = new FlowUpdater();

    public static FlowUpdater getInstance() {
        return INSTANCE;
    }

    public void update(String appId, String url) {
        MiniAppLogger.log("flow update requested: " + appId + " " + url);
        new Thread(() -> new MiniAppUpdater(MiniAppRouter.createBuilder(appId, url), null).call()).start();
    }
}
