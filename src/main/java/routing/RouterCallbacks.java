package routing;

import logging.Logger;

/**
 * Router2's hooks: a route that no module knows is logged.
 */
public class RouterCallbacks {

    public void onLost(String uri) {
        Logger.warn("Router2", "no route for " + uri);
    }
}
