package com.dornemex.xuntong.lightapp.runtime.sa.common;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.LightWebView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Sends the screen's events to a light app's page, as the page's window events (the name in lower
 * camel case, e.g. "keyboardChange", with the data as the event's detail).
 */
public class LightAppEventCenter {

    public enum Event {
        NETWORK_AVAILABLE, NETWORK_DIS_AVAILABLE, KEYBOARD_CHANGE, TITLE_DOUBLE_CLICK, APPEAR, DISAPPEAR;

        public String eventName() {
            StringBuilder name = new StringBuilder();
            for (String word : name().toLowerCase(java.util.Locale.ROOT).split("_")) {
                name.append(name.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
            }
            return name.toString();
        }
    }

    private static final LightAppEventCenter INSTANCE = new LightAppEventCenter();
    private final Gson gson = new Gson();

    public static LightAppEventCenter getInstance() {
        return INSTANCE;
    }

    public void onEvent(LightWebView webView, Event event, Object data) {
        String detail = data == null ? "null" : gson.toJson(data);
        webView.evaluateScript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event.eventName())
                + ", {detail: " + detail + "}))", null);
    }
}
