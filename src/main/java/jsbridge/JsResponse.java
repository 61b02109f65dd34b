package jsbridge;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import common.ResourceUtils;

/**
 * The answer to one JS bridge call. An operation fills it and sends it; one that answers later
 * marks it async first. Each send hands {success, error, errorCode, data} to the page under the
 * call's callback id.
 */
public class JsResponse {
    /** Where the answers go: the page of the web view that made the call. */
    public interface Sender {
        void sendResponse(String callbackId, JSONObject answer);
    }

    private final Sender sender;
    private final String callbackId;
    private boolean success = true;
    private String error;
    private int errorCode;
    private Object data;
    private boolean async;
    private boolean sent;

    public JsResponse(Sender sender, String callbackId) {
        this.sender = sender;
        this.callbackId = callbackId;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setKeepCallback(boolean keep) {
        setAsync(keep);
    }

    public void setManualCallback(boolean manual) {
        setAsync(manual);
    }

    public void setHandled(boolean handled) {
        setAsync(handled);
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorMsg(String error) {
        setError(error);
    }

    public void setErrorMessage(String error) {
        setError(error);
    }

    public void setFailMessage(String error) {
        setError(error);
    }

    public void setMessage(String error) {
        setError(error);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCode(int errorCode) {
        setErrorCode(errorCode);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void send() {
        sent = true;
        JSONObject answer = new JSONObject();
        try {
            answer.put("success", String.valueOf(success));
            answer.put("error", error == null ? "" : error);
            answer.put("errorCode", errorCode);
            answer.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sender.sendResponse(callbackId, answer);
    }

    public void done() {
        send();
    }

    public void complete() {
        send();
    }

    public void finish() {
        send();
    }

    /** Sends success with the given data. */
    public void setResult(Object data) {
        success(data);
    }

    public void success(Object data) {
        setSuccess(true);
        setData(data);
        send();
    }

    public void succeed(Object data) {
        success(data);
    }

    public void respond(Object data) {
        success(data);
    }

    public void sendData(Object data) {
        success(data);
    }

    /** Sends success with the data; with keepCallback the page may get further answers. */
    public void sendData(Object data, boolean keepCallback) {
        setAsync(keepCallback);
        success(data);
    }

    /** Sends a failure with the given message. */
    public void fail(String error) {
        setSuccess(false);
        setError(error);
        send();
    }

    public void sendError(String error) {
        fail(error);
    }

    /** Sets a failure with the given message; done() sends it. */
    public void cancel(String error) {
        setSuccess(false);
        setError(error);
    }

    public void showToast(String text) {
        Toast.makeText(ResourceUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
