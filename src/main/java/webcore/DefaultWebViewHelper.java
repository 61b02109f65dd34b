/*
 * Runs a page's bridge calls and returns their answers. parse reads the call, looks up its class
 * in BridgeModules, builds the operation by reflection, records it if it waits for activity
 * results, runs it, and sends the response unless it is async. sendResponse and onEvent both end
 * in dispatch, which runs a window.dispatchEvent script in the web view. The register methods fill
 * the controllers map and findController reads it; release empties it along with the pending
 * result listeners.
 */
package webcore;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.web.view.CacheableWebView;
import com.google.gson.Gson;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import logging.Logger;
import portal.ConfigPortalOperation;
import portal.PortalHeaderController;
import portal.PortalListController;
import webapi.TitleBarHandler;

/**
 * Bridge of a web view. A page's call {name, params, callbackId} runs the operation that the
 * operation table names; its answer goes back to the page as a DOM CustomEvent on window named by
 * the callback id (detail = {success, error, errorCode, data}). Events go the same way under their
 * own names (detail = the data as JSON). It also holds the host controllers and listeners that
 * operations look up, and hands activity results to the operations that wait for one.
 */
public class DefaultWebViewHelper implements WebViewHelper, JsResponse.Sender {
    private static final String TAG = "DefaultWebViewHelper";
    private final Activity activity;
    private final CacheableWebView webView;
    private final Map<Class<?>, Object> controllers = new HashMap<>();
    /**
     * Insertion order is kept, so onActivityResult asks the earliest-registered operation first.
     */
    private final Map<ActivityResultListener, JsResponse> resultListeners = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    public DefaultWebViewHelper(Activity activity, CacheableWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onEvent(String event, Object data) {
        // A null payload is sent as the literal null, so the event still fires, with detail null.
        String detail = data == null ? "null" : gson.toJson(data);
        dispatch(event, detail);
    }

    @Override
    public void sendResponse(String callbackId, JSONObject answer) {
        Logger.log(TAG, "answer " + callbackId + " " + answer);
        // Without a callback id the answer is only logged; no event is dispatched.
        if (callbackId != null) {
            dispatch(callbackId, answer.toString());
        }
    }

    private void dispatch(String name, String detailJson) {
        // The name is escaped into a JS string literal, but detailJson is inserted as is and must
        // already be valid JSON. For example, name cb1 gives window.dispatchEvent(new
        // CustomEvent("cb1", {detail: {...}})).
        webView.evaluateScript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(name)
                + ", {detail: " + detailJson + "}))", null);
    }

    @Override
    public void parse(String data) {
        // A response without a callback id, so that a failure while reading the JSON still has
        // something to fail.
        JsResponse response = new JsResponse(this, null);
        try {
            JSONObject call = new JSONObject(data);
            String name = call.optString("name");
            JsRequest request = new JsRequest(name, call.optJSONObject("params"), call.optString("callbackId", null));
            response = new JsResponse(this, request.getCallbackId());
            Class<? extends BaseOperation> type = BridgeModules.find(name);
            if (type == null) {
                response.fail(ResourceUtils.formatString(R.string.not_support_use, name));
                return;
            }
            BaseOperation operation = create(type);
            operation.attach(request, response);
            // Registered before execute, so a result from a screen that execute opens finds the
            // operation waiting.
            if (operation instanceof ActivityResultListener) {
                resultListeners.put((ActivityResultListener) operation, response);
            }
            operation.execute(request, response);
            // A response left unsent by a synchronous operation is sent here, so the page always
            // gets an answer.
            if (!response.isAsync() && !response.isSent()) {
                response.send();
            }
        } catch (Exception e) {
            Logger.e(TAG, "call failed: " + data + " " + e);
            response.fail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private BaseOperation create(Class<? extends BaseOperation> type) throws Exception {
        try {
            // Operations that take extra arguments receive this helper and the web view. If no
            // such constructor exists, the Activity-only one is used. setAccessible also allows
            // non-public constructors.
            Constructor<? extends BaseOperation> constructor = type.getDeclaredConstructor(Activity.class, Object[].class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, new Object[]{this, webView});
        } catch (NoSuchMethodException e) {
            Constructor<? extends BaseOperation> constructor = type.getDeclaredConstructor(Activity.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A listener stays for the further results of its call (a chain of screens) until the call
        // is answered, whether or not it says that it took the result; an answered call gets none.
        for (Map.Entry<ActivityResultListener, JsResponse> listener : new ArrayList<>(resultListeners.entrySet())) {
            boolean taken = !listener.getValue().isSent() && listener.getKey().onActivityResult(requestCode, resultCode, data);
            if (listener.getValue().isSent()) {
                resultListeners.remove(listener.getKey());
            }
            if (taken) {
                return;
            }
        }
    }

    @Override
    public void setTitleBarHandler(TitleBarHandler handler) {
        controllers.put(TitleBarHandler.class, handler);
    }

    @Override
    public void release() {
        resultListeners.clear();
        controllers.clear();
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
        // An exact key match wins. Otherwise the first registered object that is an instance of
        // the type is returned, in HashMap order, so the pick is not fixed when several objects
        // match.
        Object found = controllers.get(type);
        if (found == null) {
            for (Object controller : controllers.values()) {
                if (type.isInstance(controller)) {
                    return controller;
                }
            }
        }
        return found;
    }
}
