/*
 * Builds JSON POST requests for the group endpoints and sends them through NetManager. Adding,
 * removing and subscribing members all go through send, which puts groupId and personIds into the
 * body. Group creation instead puts userIds and groupClass into its body. Every request is a
 * GsonRequest, which posts its body unchanged and reads the answer with Gson into the class it was
 * given. When Gson fails with a runtime error, that failure is turned into a ParseException.
 */
package grouprequest;

import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.NetworkErrorHandler;
import com.galvonex.meeting.common.request.ResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * The server's group-member requests: members added or removed, external contacts subscribed to a
 * group, a group made of people.
 */
public class GroupRequests {

    public static void addMembers(String groupId, Collection<String> personIds,
                                  ResponseCallback<UpdateGroupMemberCtoModel> callback) {
        // Adding and removing members differ only in the endpoint path; both expect an
        // UpdateGroupMemberCtoModel answer.
        send("xuntong/ecLite/convers/group/addMembers.action", groupId, personIds, UpdateGroupMemberCtoModel.class, callback);
    }

    public static void removeMembers(String groupId, Collection<String> personIds,
                                     ResponseCallback<UpdateGroupMemberCtoModel> callback) {
        send("xuntong/ecLite/convers/group/delMembers.action", groupId, personIds, UpdateGroupMemberCtoModel.class, callback);
    }

    /** The external contacts hear of the group's changes; the handler tells which errors it takes. */
    public static void subscribeMembers(String groupId, Collection<String> personIds, final NetworkErrorHandler handler) {
        // The answer is read as a plain Object because nothing from it is used. The anonymous
        // callback only forwards isExtGroupError to the handler and leaves the rest of
        // ResponseCallback at its defaults.
        send("xuntong/ecLite/convers/group/subscribeMembers.action", groupId, personIds, Object.class,
                new ResponseCallback<Object>() {
                    @Override
                    public boolean isExtGroupError(NetworkException e) {
                        return handler.isExtGroupError(e);
                    }
                });
    }

    public static void createGroup(Collection<String> personIds, CreateGroupRequestCallback callback) {
        // Passes an empty groupClass, so the group asked for is not an "ext" one.
        createGroup(personIds, "", callback);
    }

    /** A group of the user and the people; groupClass "ext" makes an external group. */
    public static void createGroup(Collection<String> personIds, String groupClass, CreateGroupRequestCallback callback) {
        try {
            // The ids go into the array in the collection's iteration order; an empty collection
            // gives an empty array.
            JSONObject body = new JSONObject().put("userIds", new JSONArray(personIds)).put("groupClass", groupClass);
            NetManager.getInstance().sendRequest(new GsonRequest<>("xuntong/ecLite/convers/createGroup.action", body,
                    CreateGroupCtoModel.class, callback));
        } catch (JSONException e) {
            // JSONObject.put only throws for a null key or a non-finite number, and neither can
            // occur with these literal keys and values. The exception is therefore rethrown
            // unchecked instead of being passed to the callback.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shared by the member calls: every body has the same two fields, and only the path and the
     * answer type vary.
     */
    private static <T> void send(String path, String groupId, Collection<String> personIds, Class<T> type,
                                 Response.Listener<T> callback) {
        try {
            JSONObject body = new JSONObject().put("groupId", groupId).put("personIds", new JSONArray(personIds));
            NetManager.getInstance().sendRequest(new GsonRequest<>(path, body, type, callback));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A POST of a JSON body whose answer is read into the given type. */
    private static class GsonRequest<T> extends PureJSONRequest<T> {
        private final JSONObject body;
        private final Class<T> type;

        GsonRequest(String path, JSONObject body, Class<T> type, Response.Listener<T> listener) {
            // The relative endpoint path is turned into the full request URL here; the listener
            // receives the parsed answer.
            super(UrlUtils.buildUrl(path), listener);
            this.body = body;
            this.type = type;
        }

        @Override
        public String getPureJSON() {
            // The stored body is posted as the request's entire content.
            return body.toString();
        }

        @Override
        protected T parse(String result) throws ParseException {
            try {
                // A new Gson is made for each parse. A null or empty answer makes fromJson return
                // null rather than throw.
                return new Gson().fromJson(result, type);
            } catch (RuntimeException e) {
                // Malformed JSON and other runtime errors from Gson are wrapped, so the request
                // reports its own parse-failure type.
                throw new ParseException(e);
            }
        }
    }
}
