/*
 * Sends chat message ids to the server's collection endpoint as one JSON request and shows a toast
 * with the outcome. collect wraps one message, with its group as fromId and no picture or title;
 * collectAll builds the body from any list.
 */
package collection;

import android.app.Activity;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Adds chat messages to the user's collection on the server: one, or several as one record under
 * the chat's name and picture.
 */
public class CollectionHelper {
    public static void collect(Activity activity, RecMessageItem message) {
        // A null headImg or title makes JSONObject.put drop that key, so this body carries only
        // fromId and msgIds.
        collectAll(activity, Collections.singletonList(message), message.groupId, null, null);
    }

    public static void collectAll(final Activity activity, List<RecMessageItem> messages, String fromId, String headImg, String title) {
        JSONObject body = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            for (RecMessageItem message : messages) {
                ids.put(message.msgId);
            }
            body.put("fromId", fromId).put("msgIds", ids).put("headImg", headImg).put("title", title);
        } catch (JSONException e) {
            // On a JSON error the call ends with no request and no toast.
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("openapi/client/v1/msgassist/collection/add", body.toString(),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Both toasts use the activity passed in, so the listener holds a
                        // reference to it until the request ends.
                        Toast.makeText(activity, R.string.chat_collected, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        Toast.makeText(activity, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
