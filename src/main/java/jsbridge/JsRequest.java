package jsbridge;

import org.json.JSONObject;

/**
 * One call from a page through the JS bridge: the operation's name, its parameters and the id
 * under which the page waits for the answer.
 */
public class JsRequest {
    private final String name;
    private final JSONObject params;
    private final String callbackId;

    public JsRequest(String name, JSONObject params, String callbackId) {
        this.name = name;
        this.params = params;
        this.callbackId = callbackId;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
