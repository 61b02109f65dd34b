package sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.EventBus;
import imevent.SendMsgEvent;

/**
 * The messages on their way out, sent one after another in the order they were queued. Each is
 * kept on the device while it is sent, then as the server's message or as failed; the answer is
 * posted on the app's bus as a {@link SendMsgEvent} on the main thread. Events (type 9, such as a
 * withdrawal) are sent the same way but not kept.
 */
public class ChatMsgQueue {

    private static final ChatMsgQueue INSTANCE = new ChatMsgQueue();

    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ChatMsgQueue getInstance() {
        return INSTANCE;
    }

    /** Queues the message to be sent. */
    public void add(final SendMessageItem item) {
        keep(item.changeToRec(null));
        queue.execute(() -> {
            Response<JSONObject> response = upload(item);
            if (response == null) {
                response = NetManager.getInstance().performRequest(new SendRequest(item));
            }
            SendResponse answer;
            if (response.isSuccess()) {
                JSONObject data = response.getResult();
                answer = new SendResponse(item, true, 0, null, data.optString("groupId"),
                        data.optString("msgId"), data.optString("sendTime"));
                MsgCacheItem.delete(item.groupId, item.changeToRec(null));
            } else {
                NetworkException error = response.getError();
                answer = new SendResponse(item, false, error.getErrorCode(), error.getErrorMessage(),
                        item.groupId, null, null);
            }
            keep(item.changeToRec(answer));
            main.post(() -> EventBus.getInstance().post(new SendMsgEvent(answer)));
        });
    }

    /**
     * A voice message, picture, file or video goes to the document store before its message: the stored file's
     * id joins the param as "fileId" (a video's file is the last of its filePath, a resent one is
     * not uploaded again). Null when done or not needed, else the failed upload's answer.
     */
    private static Response<JSONObject> upload(SendMessageItem item) {
        String path = item.isVideo && item.filePath != null && !item.filePath.isEmpty()
                ? item.filePath.get(item.filePath.size() - 1) : item.localPath;
        if (TextUtils.isEmpty(path) || item.msgType != 3 && item.msgType != 4 && item.msgType != 8 && item.msgType != 14) {
            return null;
        }
        try {
            JSONObject param = TextUtils.isEmpty(item.param) ? new JSONObject() : new JSONObject(item.param);
            if (param.has("fileId")) {
                return null;
            }
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, null);
            request.setFilePaths(Collections.singletonList(path));
            request.setBizType("im");
            Response<List<KdFileInfo>> stored = NetManager.getInstance().performRequest(request);
            if (!stored.isSuccess() || stored.getResult().isEmpty()) {
                return Response.error(stored.isSuccess() ? new NetworkException(-1, "upload failed", null) : stored.getError());
            }
            item.param = param.put("fileId", stored.getResult().get(0).getFileId()).toString();
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Keeps the message on the device as not sent, to be resent later. */
    public void save(SendMessageItem item) {
        RecMessageItem rec = item.changeToRec(null);
        rec.status = RecMessageItem.STATUS_FAILED;
        keep(rec);
    }

    private static void keep(RecMessageItem rec) {
        if (rec.msgType == 9) {
            // an event (a withdrawal) changes another message and is no message of the chat itself
            return;
        }
        rec.syncFlag = rec.status == RecMessageItem.STATUS_SENT ? 1 : 0;
        MsgCacheItem.save(rec);
    }

    private static final class SendRequest extends PureJSONRequest<JSONObject> {
        private final SendMessageItem item;

        SendRequest(SendMessageItem item) {
            super(UrlUtils.buildUrl("/xuntong/ecLite/convers/send.action"), null);
            this.item = item;
        }

        @Override
        public String getPureJSON() throws JSONException {
            return new JSONObject().put("groupId", item.groupId).put("toUserId", item.toUserId)
                    .put("publicId", item.publicId).put("clientMsgId", item.msgId).put("msgType", item.msgType).put("msgLen", item.msgLen)
                    .put("content", item.content).put("param", item.param).put("important", item.important)
                    .toString();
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
