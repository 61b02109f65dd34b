package webclient;

import model.WebData;
import ui.UiListener;
import webapi.LoadListener;
import webcore.WebViewHelper;

/**
 * What a web control asks of its web view's client.
 */
public interface WebClientCallback extends UiListener.Host, LoadListener.Host {
    void setWebViewHelper(WebViewHelper helper);

    /** The app id or URL of what the web view shows now. */
    void setCurrentUrl(String currentUrl);

    void onDataAvailable(WebData data);

    interface WebViewCallbackProvider {
        WebClientCallback getCallback();
    }
}
