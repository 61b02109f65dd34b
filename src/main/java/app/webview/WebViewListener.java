/*
 * Contract for web view clients: adds page listener wiring and current-app updates to the model
 * listener and URL parser host roles.
 */
package app.webview;

import com.melvenix.android.ui.model.BaseModel;

import app.lightapp.UrlParser;
import app.page.PageListener;

public interface WebViewListener extends BaseModel.Listener, UrlParser.Host {

    void setPageListener(PageListener callback);

    void onUrlChanged(String appId);

}
