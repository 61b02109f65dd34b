package com.galvonex.ui.todonoticenew.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.ui.todonoticenew.data.TodoDoneResult;
import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the user's todos: pending (deal 0) or done (deal 1), of one app ("" for all), after
 * the todo todosourceid when paging on (direction 1).
 */
public class TodoDoneRequest extends Request<TodoDoneResult> {
    public String appid = "";
    public int deal;
    public String todosourceid;
    public int direction;
    public int pagesize = 10;

    public TodoDoneRequest(Response.Listener<TodoDoneResult> listener) {
        super(1, UrlUtils.buildUrl("/gateway/todo/list"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid == null ? "" : appid);
        params.put("deal", String.valueOf(deal));
        params.put("direction", String.valueOf(direction));
        params.put("pagesize", String.valueOf(pagesize));
        if (todosourceid != null) {
            params.put("todosourceid", todosourceid);
        }
        return params;
    }

    @Override
    protected TodoDoneResult parse(String result) throws ParseException {
        try {
            // A body that is not a JSON object, or that fails in parseResult, ends in a
            // ParseException.
            return parseResult(new JSONObject(result));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /** {"list": [todo, ...], "more": bool}. */
    public static TodoDoneResult parseResult(JSONObject json) throws JSONException {
        TodoDoneResult done = new TodoDoneResult();
        // getJSONArray throws if "list" is missing or is not an array, so the whole reply fails.
        JSONArray list = json.getJSONArray("list");
        Gson gson = new Gson();
        for (int i = 0; i < list.length(); i++) {
            TodoItem item = gson.fromJson(list.getJSONObject(i).toString(), TodoItem.class);
            done.itemMap.put(item.todosourceid, item);
        }
        // optBoolean gives false when "more" is missing, so such a reply reads as the last page.
        done.more = json.optBoolean("more");
        return done;
    }
}
