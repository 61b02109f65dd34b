package com.galvonex.ui.todonoticenew.action;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import com.galvonex.ui.todonoticenew.category.TodoCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the user does to a todo, told to the server; nothing waits for the answer.
 */
public class TodoActionApi {

    /**
     * The todo categories that the done screen shows a tab for. No source of categories is in the
     * app, so none are named and the screen shows its default one (all todos).
     */
    public static List<TodoCategory> getCategories() {
        return new ArrayList<>();
    }

    public static void markRead(String todosourceid, int dealState) {
        send("/gateway/todo/read", "todosourceid", todosourceid, "dealState", String.valueOf(dealState));
    }

    public static void updateDealState(String todosourceid, int dealState) {
        send("/gateway/todo/dealState", "todosourceid", todosourceid, "dealState", String.valueOf(dealState));
    }

    public static void markDone(String todosourceid) {
        send("/gateway/todo/done", "todosourceid", todosourceid);
    }

    /** Posts the todo's source item, with the text given, to the button's own URL. */
    public static void submitAction(String btnUrl, String sourceitem, String extra) {
        send(btnUrl, "sourceitem", sourceitem, "extra", extra == null ? "" : extra);
    }

    private static void send(String path, String... keysAndValues) {
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        String url = path.startsWith("http") ? path : UrlUtils.buildUrl(path);
        NetManager.getInstance().sendRequest(new Request<Void>(1, url, null) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Void parse(String result) {
                return null;
            }
        });
    }
}
