package com.galvonex.ui.todonoticenew.search.remote.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.galvonex.ui.todonoticenew.data.TodoDoneResult;
import com.galvonex.ui.todonoticenew.request.TodoDoneRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the user's pending (type 0) or done (type 1) todos whose text holds the keyword.
 */
public class TodoSearchRequest extends Request<TodoDoneResult> {
    public String keyword;
    /**
     * Starts at page 1.
     */
    public int page = 1;
    private final int type;

    public TodoSearchRequest(int type) {
        super(1, UrlUtils.buildUrl("/gateway/todo/search"), null);
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword == null ? "" : keyword);
        // The type is sent under the name deal, the same parameter the list request uses for 0
        // pending and 1 done.
        params.put("deal", String.valueOf(type));
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    protected TodoDoneResult parse(String result) throws ParseException {
        try {
            return TodoDoneRequest.parseResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
