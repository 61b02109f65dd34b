package jsbridge;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import appserver.TestUsers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Makes a call as a page does, through the web view's "AndroidInterface", and reads the answers
 * that reach the page (the scripts the web view runs).
 */
public final class PageCalls {
    private PageCalls() {
    }

    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sends {name, params, callbackId} to the interface of the screen's web view. */
    public static void send(Activity activity, String name, String params, String callbackId) throws Exception {
        WebView webView = findWebView(activity.getWindow().getDecorView());
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        JSONObject json = new JSONObject().put("name", name).put("callbackId", callbackId);
        if (params != null) {
            json.put("params", new JSONObject(params));
        }
        call.invoke(bridge, json.toString());
    }

    /** Makes the call, runs what is due and returns the answer the page got last. */
    public static JSONObject call(Activity activity, String name, String params) throws Exception {
        send(activity, name, params, "cb");
        shadowOf(Looper.getMainLooper()).idle();
        return answer(activity);
    }

    private static int calls;

    /** Makes the call under an id of its own and waits for its answer, which comes from another thread. */
    public static JSONObject await(Activity activity, String name, String params) throws Exception {
        String callbackId = "call" + ++calls;
        send(activity, name, params, callbackId);
        return awaitAnswer(activity, callbackId);
    }

    /** Waits for the answer to the call of that id and returns it. */
    public static JSONObject awaitAnswer(Activity activity, String callbackId) throws Exception {
        WebView webView = findWebView(activity.getWindow().getDecorView());
        TestUsers.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"" + callbackId + "\""));
        return answer(activity);
    }

    /** The answer or event that the page got last. */
    public static JSONObject answer(Activity activity) throws Exception {
        WebView webView = findWebView(activity.getWindow().getDecorView());
        List<String> answers = answers(shadowOf(webView).getLastEvaluatedJavascript());
        return answers.isEmpty() ? null : new JSONObject(answers.get(answers.size() - 1));
    }

    /** How many answers the call of that id got (the helper logs each one it sends). */
    public static long answerCount(String callbackId) {
        return ShadowLog.getLogsForTag("DefaultWebViewHelper").stream().filter(log -> log.msg.startsWith("answer " + callbackId + " ")).count();
    }

    /** The detail of each answer or event in a script that the helper ran. */
    public static List<String> answers(String script) {
        List<String> found = new ArrayList<>();
        if (script != null && script.contains("{detail: ")) {
            found.add(script.substring(script.indexOf("{detail: ") + 9, script.lastIndexOf("}))")));
        }
        return found;
    }
}
