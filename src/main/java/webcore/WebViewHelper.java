package webcore;

import android.content.Intent;

import jsbridge.JsEventHandler;
import portal.ConfigPortalOperation;
import portal.PortalHeaderController;
import portal.PortalListController;
import webapi.TitleBarHandler;

/**
 * The JS bridge of one web view: sends events to the page and holds the host controllers and
 * listeners that the page's JS operations reach.
 */
public interface WebViewHelper extends JsEventHandler {

    void registerPortal(PortalHeaderController headerController, PortalListController listController,
                        ConfigPortalOperation.ConfigListener configListener);

    void registerOperationListener(Class<?> operation, Object listener);

    /**
     * The registered host object of the given type (controller, config listener or operation
     * listener), or null.
     */
    Object findController(Class<?> type);

    /** Runs a page's call (JSON: name, params, callbackId) and answers it. */
    void parse(String data);

    /** Hands an activity result to the operations that wait for one. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setTitleBarHandler(TitleBarHandler handler);

    void release();

    interface Host {
        WebViewHelper getWebViewHelper();
    }
}
