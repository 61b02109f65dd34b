package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An interactive card message (type 25): the card's id, its JSON and the time that JSON took
 * effect, from its params; whether it must be refreshed is not known (-1) until the card store
 * or the server says.
 */
public class InteractiveCardMsgEntity extends RecMessageItem {
    private String cardId;
    private String cardJson;
    private long cardJsonUpdateTime;
    private int needUpdate = -1;

    public InteractiveCardMsgEntity(RecMessageItem item) {
        super(item);
        parseParam();
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject param = new JSONObject(paramJson);
            // a card shared from a light app (DialogShareChoiceActivity) comes under "interactiveCard", made at createTime
            JSONObject card = param.has("interactiveCard") ? param.getJSONObject("interactiveCard") : param;
            cardId = card.optString("cardId");
            cardJson = card.optString("cardJson");
            cardJsonUpdateTime = card.optLong("updateTime", card.optLong("createTime"));
        } catch (JSONException e) {
            // params that are no JSON object give no card
        }
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardJson() {
        return cardJson;
    }

    public void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public long getCardJsonUpdateTime() {
        return cardJsonUpdateTime;
    }

    public void setCardJsonUpdateTime(long cardJsonUpdateTime) {
        this.cardJsonUpdateTime = cardJsonUpdateTime;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    /** The send time in milliseconds, 0 where it can't be read. */
    public long getCreateTime() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(sendTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
