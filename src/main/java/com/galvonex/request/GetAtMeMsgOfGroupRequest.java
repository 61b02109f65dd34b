/*
 * Posts a group id and the last-read message id as a JSON body, then parses the reply array into
 * AtMeMessage objects with Gson. Each AtMeMessage implements Parcelable: it writes and reads its
 * two strings in the same order, so instances can be put into a Parcel and restored.
 */
package com.galvonex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Asks the server for the messages of a group that mention the signed-in person and came after the
 * last one read, newest first.
 */
public class GetAtMeMsgOfGroupRequest extends PureJSONRequest<List<GetAtMeMsgOfGroupRequest.AtMeMessage>> {
    private final String groupId;
    private final String lastReadMsgId;

    public GetAtMeMsgOfGroupRequest(String groupId, String lastReadMsgId, Response.Listener<List<AtMeMessage>> listener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/atMeMsgList.action"), listener);
        this.groupId = groupId;
        this.lastReadMsgId = lastReadMsgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null lastReadMsgId drops that key from the body, because JSONObject.put removes the
        // mapping for a null value.
        return new JSONObject().put("groupId", groupId).put("lastReadMsgId", lastReadMsgId).toString();
    }

    @Override
    protected List<AtMeMessage> parse(String result) throws ParseException {
        // Catching Exception turns any Gson failure into ParseException, for example a reply that
        // is an object rather than an array.
        try {
            // The anonymous TypeToken subclass keeps the generic List<AtMeMessage> type, which a
            // plain class literal would lose to erasure.
            return new Gson().fromJson(result, new TypeToken<List<AtMeMessage>>() { }.getType());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /** A message that mentions the person: its id and its send time. */
    public static class AtMeMessage implements Parcelable {
        public String msgId;
        public String sendTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match createFromParcel, which reads msgId first and then
            // sendTime.
            dest.writeString(msgId);
            dest.writeString(sendTime);
        }

        public static final Creator<AtMeMessage> CREATOR = new Creator<AtMeMessage>() {
            @Override
            public AtMeMessage createFromParcel(Parcel in) {
                AtMeMessage message = new AtMeMessage();
                message.msgId = in.readString();
                message.sendTime = in.readString();
                return message;
            }

            @Override
            public AtMeMessage[] newArray(int size) {
                return new AtMeMessage[size];
            }
        };
    }
}
