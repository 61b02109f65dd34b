package webcore;

import com.galvonex.web.view.CacheableWebView;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import portal.ConfigPortalOperation;
import portal.PortalHeaderController;
import portal.PortalListController;

/**
 * Bridge of a web view: events become a DOM CustomEvent on window (detail = the data as JSON).
 */
public class DefaultWebViewHelper implements WebViewHelper {
    private final CacheableWebView webView;
    private final Map<Class<?>, Object> controllers = new HashMap<>();
    private final Gson gson = new Gson();

    public DefaultWebViewHelper(CacheableWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onEvent(String event, Object data) {
        String detail = data == null ? "null" : gson.toJson(data);
        webView.evaluateScript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ", {detail: " + detail + "}))", null);
    }

    @Override
    public void registerPortal(PortalHeaderController headerController, PortalListController listController,
                               ConfigPortalOperation.ConfigListener configListener) {
        controllers.put(PortalHeaderController.class, headerController);
        controllers.put(PortalListController.class, listController);
        controllers.put(ConfigPortalOperation.ConfigListener.class, configListener);
    }

    @Override
    public void registerOperationListener(Class<?> operation, Object listener) {
        controllers.put(operation, listener);
    }

    @Override
    public Object findController(Class<?> type) {
        return controllers.get(type);
    }
}
