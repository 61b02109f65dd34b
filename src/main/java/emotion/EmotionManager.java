package emotion;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import emotionbean.EmotionItem;

/**
 * The stickers the user has: the app ships none; the user's own come from the server
 * ({@link #refresh}) and leave it by {@link #delete}.
 */
public class EmotionManager {
    private static final EmotionManager INSTANCE = new EmotionManager();

    private final List<EmotionItem> items = new CopyOnWriteArrayList<>();

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    public List<EmotionItem> getItems() {
        return items;
    }

    /** The sticker of that name, or null. */
    public EmotionItem findByKey(String key) {
        for (EmotionItem item : items) {
            if (TextUtils.equals(item.getName(), key)) {
                return item;
            }
        }
        return null;
    }

    /** Fetches the user's own stickers in place of those kept; {@code done} runs once they are. */
    public void refresh(final Runnable done) {
        NetManager.getInstance().sendRequest(new JSONRequest("openapi/client/v1/msgassist/emotion/list", "{}",
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        List<EmotionItem> fetched = new ArrayList<>();
                        try {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject sticker = array.getJSONObject(i);
                                fetched.add(new EmotionItem(sticker.optString("name"), sticker.optString("url"),
                                        sticker.optString("extParam")));
                            }
                        } catch (JSONException e) {
                            return;
                        }
                        items.clear();
                        items.addAll(fetched);
                        done.run();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                    }
                }));
    }

    /** Deletes the user's sticker on the server, then from those kept ({@code done}), or runs {@code failed}. */
    public void delete(final EmotionItem item, final Runnable done, final Runnable failed) {
        String body;
        try {
            body = new JSONObject().put("name", item.getName()).toString();
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("openapi/client/v1/msgassist/emotion/delete", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        items.remove(item);
                        done.run();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        failed.run();
                    }
                }));
    }
}
