package sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.util.ImSdkUtils;

/**
 * Fetches a chat's messages from the server: the newest page, or those after a message it holds.
 * What comes back is kept on the device and handed to the callback on the main thread, with the
 * request's id and code.
 */
public class ChatMsgSender {

    /** Messages per fetch. */
    static final int PAGE = 20;

    /** What a fetch hands back. */
    public interface SendCallback {
        void onError(int errCode, String errMsg, int requestCode);

        void onMessages(List<RecMessageItem> messages, String requestId, int requestCode, boolean hasMore, int count);
    }

    private final String groupId;
    private final String toUserId;
    private final String publicId;
    private final SendCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean singleChat;

    public ChatMsgSender(String groupId, String toUserId, String publicId, SendCallback callback) {
        this.groupId = groupId;
        this.toUserId = toUserId;
        this.publicId = publicId;
        this.callback = callback;
    }

    /** A one-to-one chat: fetches also find its group by the other person, while its id is unknown. */
    public void setSingleChat(boolean singleChat) {
        this.singleChat = singleChat;
    }

    /** A new id for a request or a message, unique on this device. */
    public static String createClientId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Fetches the messages after {@code anchorMsgId}, or the newest page where it is empty.
     */
    public void loadMessages(final String anchorMsgId, final String requestId, final int requestCode) {
        ImSdkUtils.getGeneralExecutor().execute(() -> {
            Response<JSONObject> response = NetManager.getInstance().performRequest(new ListRequest(anchorMsgId));
            if (!response.isSuccess()) {
                main.post(() -> callback.onError(response.getError().getErrorCode(), response.getError().getErrorMessage(), requestCode));
                return;
            }
            JSONObject data = response.getResult();
            JSONArray list = data.optJSONArray("list");
            List<RecMessageItem> messages = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                RecMessageItem item = parse(list.optJSONObject(i));
                MsgCacheItem.save(item);
                messages.add(item);
            }
            boolean hasMore = data.optBoolean("more");
            main.post(() -> callback.onMessages(messages, requestId, requestCode, hasMore, messages.size()));
        });
    }

    /** A message as the server sends it. */
    static RecMessageItem parse(JSONObject json) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = json.optString("msgId");
        item.groupId = json.optString("groupId");
        item.fromUserId = json.optString("fromUserId");
        item.toUserId = json.optString("toUserId", null);
        item.content = json.optString("content");
        item.msgType = json.optInt("msgType");
        item.msgLen = json.optInt("msgLen");
        item.paramJson = json.optString("param", null);
        item.sendTime = json.optString("sendTime");
        item.direction = TextUtils.equals(item.fromUserId, Me.get().id) ? 1 : 0;
        item.status = RecMessageItem.STATUS_SENT;
        item.syncFlag = 1;
        return item;
    }

    private final class ListRequest extends PureJSONRequest<JSONObject> {
        private final String anchorMsgId;

        ListRequest(String anchorMsgId) {
            super(UrlUtils.buildUrl("/xuntong/ecLite/convers/msgList.action"), null);
            this.anchorMsgId = anchorMsgId;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return new JSONObject().put("groupId", groupId).put("publicId", publicId)
                    .put("toUserId", singleChat ? toUserId : null)
                    .put("msgId", anchorMsgId).put("count", PAGE).toString();
        }

        @Override
        protected JSONObject parse(String result) throws ParseException {
            try {
                return new JSONObject(result);
            } catch (JSONException | NullPointerException e) {
                throw new ParseException(e);
            }
        }
    }
}
