/*
 * Passes WebChromeClient events on to the web control. Progress goes to each state listener in the
 * order they were added. A page's file input goes to the FileChooser controller found through the
 * WebViewHelper. JS alert, confirm and prompt become DialogHelper dialogs whose callbacks complete
 * the JsResult. File choosing needs setWebViewHelper to have been called first. onDestroy
 * dismisses the dialogs and drops all listeners.
 */
package sysweb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvonex.web.view.WebMessageListener;
import com.galvonex.web.view.WebStateListener;

import java.util.ArrayList;
import java.util.List;

import chromeclient.ChromeClientCallback;
import filechooser.FileChooser;
import picker.DialogHelper;
import webcore.WebViewHelper;

/**
 * The chrome client of a web control's view: tells the state listeners of the loading progress and
 * shows the page's alert, confirm and prompt dialogs.
 */
public class SysChromeClient extends WebChromeClient implements ChromeClientCallback, ChromeClientCallback.ChromeCallbackProvider {
    private final List<WebStateListener> stateListeners = new ArrayList<>();
    private final List<WebMessageListener> messageListeners = new ArrayList<>();
    /**
     * One dialog helper per client, built from the activity; onDestroy dismisses it.
     */
    private final DialogHelper dialogHelper;
    private WebViewHelper webViewHelper;

    public SysChromeClient(Activity activity) {
        dialogHelper = new DialogHelper(activity);
    }

    @Override
    public ChromeClientCallback getCallback() {
        // The client serves as its own callback object.
        return this;
    }

    @Override
    public void setWebViewHelper(WebViewHelper helper) {
        this.webViewHelper = helper;
    }

    @Override
    public void addStateListener(WebStateListener stateListener) {
        stateListeners.add(stateListener);
    }

    @Override
    public void addWebMessageListener(WebMessageListener listener) {
        messageListeners.add(listener);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        for (WebStateListener listener : stateListeners) {
            listener.onProgressChanged(newProgress);
        }
    }

    /** A page's file input: the pick of selectLocalFile goes to it. */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // With no helper or no FileChooser controller, it returns false so the WebView keeps its
        // default handling, and filePathCallback is not kept.
        FileChooser chooser = webViewHelper == null ? null : (FileChooser) webViewHelper.findController(FileChooser.class);
        if (chooser == null) {
            return false;
        }
        // The callback must be on the chooser before selectLocalFile is parsed, so the picked
        // files have somewhere to go.
        chooser.setCallback(filePathCallback);
        webViewHelper.parse("{\"name\": \"selectLocalFile\"}");
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        dialogHelper.showAlert(message, new DialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean accept, String text) {
                // An alert has one outcome, so any dialog result confirms it.
                result.confirm();
            }
        });
        // Returning true claims the dialog; the page's script waits until the callback completes
        // the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        dialogHelper.showConfirm(message, new DialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean accept, String text) {
                if (accept) {
                    result.confirm();
                } else {
                    // A refusal or dismissal cancels, so the page's confirm() returns false.
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        dialogHelper.showInput(message, defaultValue, new DialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean accept, String text) {
                if (accept) {
                    // The typed text becomes the return value of prompt(); cancel makes it null.
                    result.confirm(text);
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving back handling to the caller.
        return false;
    }

    @Override
    public void onDestroy() {
        dialogHelper.dismiss();
        stateListeners.clear();
        messageListeners.clear();
    }
}
