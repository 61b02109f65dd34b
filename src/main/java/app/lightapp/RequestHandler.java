package app.lightapp;

import com.galvonex.framework.router.Router2;

import common.ResourceUtils;

/**
 * The app's own links in pages: a link of the app's router scheme opens the app's screen for it
 * instead of loading in the web view.
 */
public class RequestHandler {
    private static final String ROUTER_SCHEME = "cloudhub://";
    private static final RequestHandler INSTANCE = new RequestHandler();

    public static RequestHandler getInstance() {
        return INSTANCE;
    }

    /** The app's links are opened, not fetched: no request of an app's page is answered here. */
    public <WRR> WRR intercept(String url, String appId, RequestAdapter<WRR> adapter) {
        return null;
    }

    public boolean handleUrl(String url) {
        if (!url.startsWith(ROUTER_SCHEME)) {
            return false;
        }
        boolean[] opened = new boolean[1];
        Router2.open(ResourceUtils.getContext(), url).then((success, result) -> opened[0] = success);
        return opened[0];
    }
}
