/*
 * Opens the app's person selector through the service locator, with some users already picked and
 * an optional cap, and answers with the picked people as JSON. The static answer method formats
 * the result; SelectGroupsOperation and SelectPersonsInRoleOperation pass their PersonDetail lists
 * through it too, so the JSON shape of persons lives in one place.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.service.ISelectorService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kotlin.Unit;
import locator.ServiceLocator;

/**
 * selectPersons: lets the user pick colleagues in the app's person selector (at most "limitCount",
 * "selected" user ids picked already) and answers them as persons [{openId, name, avatarUrl}].
 */
public class SelectPersonsOperation extends BaseOperation {
    public SelectPersonsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // A null params is replaced with an empty object, so every key below falls back to its
        // default.
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        List<String> selected = new ArrayList<>();
        JSONArray given = params.optJSONArray("selected");
        // Because the loop also tests given != null, a missing "selected" gives an empty list.
        for (int i = 0; given != null && i < given.length(); i++) {
            selected.add(given.getString(i));
        }
        int limit = params.optInt("limitCount", 0);
        ISelectorService selector = ServiceLocator.getInstance().getService(ISelectorService.NAME);
        response.setAsync(true);
        // A limitCount that is missing, 0 or negative becomes Integer.MAX_VALUE, which means no
        // cap; 3 stays 3.
        selector.selectPerson(activity, selected, null, null, limit > 0 ? limit : Integer.MAX_VALUE, false, persons -> {
            answer(response, persons);
            return Unit.INSTANCE;
        });
    }

    /** Answers the persons chosen, or a cancel when there are none. */
    static void answer(JsResponse response, List<PersonDetail> persons) {
        try {
            JSONArray list = new JSONArray();
            for (PersonDetail person : persons) {
                // A person without oid falls back to id for openId.
                list.put(new JSONObject().put("openId", person.oid == null ? person.id : person.oid)
                        .put("name", person.name).put("avatarUrl", person.photoUrl));
            }
            response.success(new JSONObject().put("persons", list));
        } catch (Exception e) {
            // A JSON failure ends the call with the exception's message.
            response.fail(e.getMessage());
        }
    }
}
