package chromeclient;

import android.content.Intent;

import com.galvonex.web.view.WebMessageListener;
import com.galvonex.web.view.WebStateListener;

import webcore.WebViewHelper;

/**
 * What a web control asks of its web view's chrome client.
 */
public interface ChromeClientCallback extends WebMessageListener.Host, WebStateListener.Host {
    void setWebViewHelper(WebViewHelper helper);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** True when the chrome client took the back press (e.g. it left full screen). */
    boolean onBackPressed();

    void onDestroy();

    interface ChromeCallbackProvider {
        ChromeClientCallback getCallback();
    }
}
