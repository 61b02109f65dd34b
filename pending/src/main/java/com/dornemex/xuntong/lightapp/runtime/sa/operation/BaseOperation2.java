/*
 * Turns a bridge call's JSON payload into a typed request object, hands it to the subclass and
 * reports results to the page as a JSON envelope. execute stores the call context in the protected
 * fields, parses jsonData using the type argument the subclass declares, runs the attachExtra hook
 * and then calls handleData. Every context field is therefore set before handleData runs. The
 * reply helpers build their text with buildResponse and dispatch it to the methodName and
 * callbackId captured during execute.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.galvonex.android.service.base.IProguard;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

import picker.GsonHolder;
import picker.LogUtils;
import kd.BridgeHost;
import qc.JsCallbackDispatcher;
import yc.WebCallback;

public abstract class BaseOperation2<Data extends IProguard> {
    /**
     * Call context, overwritten by each execute; the reply helpers read host, methodName and
     * callbackId, so they are only meaningful after execute has run.
     */
    protected BridgeHost host;
    protected String appId;
    protected String methodName;
    protected String callbackId;
    protected String jsonData;
    protected Activity activity;
    protected WebCallback webCallback;
    /**
     * JsonData 对象
     */
    private Data data;
    //用于跨线程通信
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the parsed object, which is null when jsonData was empty, when the type argument is
     * an interface, or when the subclass is not directly parameterized.
     */
    protected abstract void handleData(Data data);

    /**
     * Parsing is the last step, so if parseData throws, the context fields are already set and the
     * exception leaves execute before handleData runs.
     */
    private void preDisposeData(BridgeHost host, String appId, String methodName, String callbackId, String jsonData, Activity activity, final WebCallback webCallback) {
        LogUtils.debug("BaseOperation", "preDisposeData   callbackId=" + callbackId + " || jsonData=" + jsonData);
        this.host = host;
        this.appId = appId;
        this.methodName = methodName;
        this.callbackId = callbackId;
        this.activity = activity;
        this.webCallback = webCallback;
        this.jsonData = jsonData;
        this.data = parseData(jsonData);
    }

    /**
     * Builds {success, error, errorCode, data} with success stored as the string "true" or
     * "false", not a boolean. With org.json, a null value removes its key, so fail and
     * failWithCode replies carry no data key.
     */
    public static String buildResponse(boolean success, String error, String errorCode, Object data) {

        JSONObject json = new JSONObject();
        try {
            json.put("success", String.valueOf(success));
            json.put("error", error);
            json.put("errorCode", errorCode);
            json.put("data", data);
        } catch (Exception e) {
            LogUtils.error("BaseOperation", e.getMessage());
        }
        return json.toString();
    }

    protected void failWithCode(int errorCode, String error) {
        String res = buildResponse(false, error, errorCode + "", null);
        JsCallbackDispatcher.getInstance().dispatch(this.host, methodName, callbackId, res);
    }

    protected void fail(String error) {
        // Uses errorCode "1", the same code success sends, so the page has to read the success
        // field to tell the two apart.
        String res = buildResponse(false, error, "1", null);
        JsCallbackDispatcher.getInstance().dispatch(this.host, methodName, callbackId, res);
    }

    protected void failWithData(String error, String errorCode, JSONObject data) {
        String res = buildResponse(true, error, errorCode, data);
        JsCallbackDispatcher.getInstance().dispatch(this.host, methodName, callbackId, res);
    }

    protected void success(JSONObject data) {
        String res = buildResponse(true, "", "1", data);
        JsCallbackDispatcher.getInstance().dispatch(this.host, methodName, callbackId, res);
    }


    /**
     * 执行这个方法
     */
    public void execute(BridgeHost host, String appId, String methodName, String callbackId, String jsonData, Activity activity, final WebCallback webCallback, Object jsBridgeFragment) {
        preDisposeData(host, appId, methodName, callbackId, jsonData, activity, webCallback);
        attachExtra(jsBridgeFragment);
        handleData(data);
    }

    protected void attachExtra(Object jsBridgeFragment) {

    }

    /**
     * Reads the first type argument of the direct generic superclass and deserializes jsonData
     * into it with the shared Gson; for a subclass declared as extends BaseOperation2<FooParams>,
     * the result is a FooParams. Any Gson or other failure is rethrown as the runtime package's
     * IllegalArgumentException carrying the original message.
     */
    protected Data parseData(String jsonData) throws com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superClass).getActualTypeArguments();
            if (types != null && types.length > 0) {
                if (!TextUtils.isEmpty(jsonData)) {
                    // Gson cannot instantiate an interface, so parsing is skipped and null is
                    // returned.
                    if (Class.class.isInstance(types[0])
                            && ((Class) types[0]).isInterface()) {
                        return null;
                    }
                    try {
                        data = GsonHolder.getGson().fromJson(jsonData, types[0]);
                    } catch (JsonSyntaxException e) {
                        throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(e.getMessage());
                    } catch (JsonIOException e) {
                        throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(e.getMessage());
                    } catch (Throwable e) {
                        throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(e.getMessage());
                    }
                }
            }
        }
        // Reached without parsing when the superclass is not parameterized or jsonData is empty;
        // the current data field is then returned, which is null on the first execute.
        return data;
    }
}
