/*
 * Turns Adaptive Card JSON into an Android view and talks to the card-message gateway endpoints.
 * renderCard picks a per-language variant of the card JSON and parses it. On any parse error it
 * renders a fallback card that shows a shortened stack trace instead. fetchCardInfo fetches one
 * card's JSON and update time and hands them to a callback only when both are present.
 * fetchCardIdList pages through changed card IDs fifty at a time, saves each non-empty page to
 * CardMsgStore, posts a CardIdListEvent for it, and records the sync timestamp once the last page
 * arrives.
 */
package calmevex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.CardMsgStore;
import com.ten.cyzj.R;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import app.util.ImSdkUtils;
import app.util.SyncTimestampStore;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.ParseResult;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片消息帮助类
 */
public class CardMsgHelper {
    /**
     * Returns null when parsing yields no result or no card, or when rendering yields nothing;
     * context must be an AppCompatActivity because it is cast to reach its support
     * FragmentManager.
     */
    public static View renderCard(Activity context, String msgId, String cardId, String cardJson, HostConfig hostConfig, View.OnLongClickListener longClickListener){
        // 解析 Adaptive Card JSON
        ParseResult adaptiveCardParseResult;
        try {

            // 多语言处理
            JSONObject jsonObject = new JSONObject(cardJson);
            String language = com.galvonex.language.LanguageUtils.getLanguage();
            //语言码转换操作
            String languageCode = "default";
            try {
                // The first segment of the language tag is the lookup key, e.g. "zh-CN" gives
                // "zh"; a null language throws inside this try and leaves "default".
                languageCode = language.split("-")[0];
            } catch (Exception e) {
            }
            String languageCard = "default";
            // Falls back to the "default" key when the card JSON has no entry for the language
            // code.
            if (jsonObject.has(languageCode)) {
                languageCard = languageCode;
            }
            String languageJson = jsonObject.optString(languageCard);
            // optString returns an empty string when the chosen key is absent, so a card with
            // neither a language key nor "default" is parsed as the whole original JSON.
            if (TextUtils.isEmpty(languageJson)) {
                languageJson = cardJson;
            }

            adaptiveCardParseResult = AdaptiveCard.DeserializeFromString(languageJson, "1.5");
        } catch (Exception e) {
            // 有些卡片数据可能不规范，直接展示卡片JSON代码及错误日志
            // 注意，卡片 JSON字符串中，最好不要出现双引号，如果必须使用，请加上转义字符 \
            e.printStackTrace();
            String errorCard = "{\"type\":\"AdaptiveCard\",\"style\":\"default\",\"$schema\":\"http://adaptivecards.io/schemas/adaptive-card.json\",\"version\":\"1.3\",\"body\":[{\"type\":\"TextBlock\",\"text\":\"123456\",\"wrap\":true}]}";
            // Any failure above lands here, including input that is not a JSON object; the stack
            // trace is cut to its first 700 characters so the fallback card stays short.
            String errorInfo = Log.getStackTraceString(e);
            if (errorInfo.length() > 700) {
                errorInfo = errorInfo.substring(0, 700);
            }
            // JSONObject.quote escapes quotes and newlines in the message, so swapping it in for
            // the quoted text value keeps the fallback card valid JSON.
            errorCard = errorCard.replace("\"123456\"", JSONObject.quote("卡片JSON代码存在异常：\n" + errorInfo));

            try {
                adaptiveCardParseResult = AdaptiveCard.DeserializeFromString(errorCard, "1.5");
            } catch (IOException ex) {
                ex.printStackTrace();
                // If even the fallback card fails to parse, the null check below makes the method
                // return null.
                adaptiveCardParseResult = null;
            }
        }

        if (adaptiveCardParseResult == null) {
            return null;
        }
        AdaptiveCard adaptiveCard = adaptiveCardParseResult.GetAdaptiveCard();
        if (adaptiveCard == null) {
            return null;
        }
        // 解析成功后，渲染到界面上
        // 卡片交互回调
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        // Card actions are routed to a handler built with this card's ID and this message's ID.
        InteractiveCardMsgHolder.InteractiveCardActionHandler actionHandler =
                new InteractiveCardMsgHolder.InteractiveCardActionHandler(context, cardId, msgId);
        // Rendering goes through a themed wrapper around the activity so card buttons take the
        // override style instead of the activity theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context,
                R.style.InteractiveCardButtonThemeOverride);
        RenderedAdaptiveCard adaptiveCardView =
                AdaptiveCardRenderer.getInstance().render(contextThemeWrapper, fragmentManager,
                        adaptiveCard, actionHandler, hostConfig);
        if (adaptiveCardView != null) {
            View view = adaptiveCardView.getView();
            // The long-click listener is attached only when the rendered root view is clickable.
            if (view.isClickable()) {
                view.setOnLongClickListener(longClickListener);
            }
            return view;
        }
        return null;
    }

    /**
     * Posts the card ID to the card-info endpoint; the callback fires only on success with a
     * non-empty cardJson and a positive updateTime, and is never called on failure or missing
     * data.
     */
    public static void fetchCardInfo(String cardId, ValueCallback<Pair<String, Long>> callback) {
        JSONObject param = new JSONObject();
        try {
            param.put("cardId", cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetManager.getInstance().sendRequest(new JSONRequest("gateway/groupassist/cardmsg/cardMsgInfo", param.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                JSONObject objResult = null;
                try {
                    // An unparseable response leaves objResult null, so nothing is delivered.
                    objResult = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (objResult != null) {
                    String card = objResult.optString("cardJson");
                    long time = objResult.optLong("updateTime");
                    if (!TextUtils.isEmpty(card) && time > 0) {
                        callback.onReceiveValue(new Pair<>(card, time));
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        }));
    }

    /**
     * lastUpdateTime is sent to the server as the change cursor, while syncTimestamp is only
     * stored locally after the final page; an empty groupId is left out of the request and selects
     * the global timestamp store below.
     */
    public static void fetchCardIdList(String groupId, long lastUpdateTime, long syncTimestamp, int pageIndex) {
        JSONObject param = new JSONObject();
        try {
            if (!TextUtils.isEmpty(groupId)) {
                param.put("groupId", groupId);
            }
            param.put("lastUpdateTime", lastUpdateTime);
            param.put("pageIndex", pageIndex);
            // Each page holds at most 50 IDs; pageIndex grows by one on each follow-up request.
            param.put("count", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetManager.getInstance().sendRequest(new JSONRequest("gateway/groupassist/cardmsg/getCardIdList", param.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // Response parsing and the store writes run on the database executor, not on the
                // network callback.
                ImSdkUtils.getDbExecutor().execute(() -> {
                    JSONObject objResult = null;
                    try {
                        objResult = new JSONObject(result);
                    } catch (Exception e) {
                    }
                    if (objResult == null) {
                        return;
                    }
                    final JSONArray list = objResult.optJSONArray("list");
                    final boolean isMore = objResult.optBoolean("more");
                    if (list != null) {
                        List<Pair<String, Long>> cardIdList = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            String cardId = item.optString("cardId");
                            if (TextUtils.isEmpty(cardId)) {
                                continue;
                            }
                            // A missing updateTime is stored as 0.
                            long updateTime = item.optLong("updateTime");
                            cardIdList.add(new Pair<>(cardId, updateTime));
                        }
                        // On an empty last page only the timestamp is set, for the group when
                        // groupId is given.
                        if (cardIdList.size() == 0) {
                            if (!isMore) {
                                if (TextUtils.isEmpty(groupId)) {
                                    SyncTimestampStore.setCardChangeLastUpdateTime(syncTimestamp);
                                } else {
                                    SyncTimestampStore.setLocalCardTimestamp(MelvenixApplication.getAppContext(), groupId, syncTimestamp);
                                }
                            }
                        } else {
                            // Changed IDs are written to the store before the timestamp is saved
                            // and before the event is posted.
                            CardMsgStore.updateChangedCardIds(cardIdList);
                            if (!isMore) {
                                if (TextUtils.isEmpty(groupId)) {
                                    SyncTimestampStore.setCardChangeLastUpdateTime(syncTimestamp);
                                } else {
                                    SyncTimestampStore.setLocalCardTimestamp(MelvenixApplication.getAppContext(), groupId, syncTimestamp);
                                }
                            }
                            // 发送事件通知卡片数据待刷新
                            EventBus.getDefault().post(new CardIdListEvent(cardIdList));
                        }
                    }
                    // Paging goes on while the server reports more, reusing the same cursor and
                    // sync timestamp, e.g. pages 0, 1 and 2 until more is false; if that final
                    // page has no list array, the timestamp is not saved.
                    if (isMore) {
                        fetchCardIdList(groupId, lastUpdateTime, syncTimestamp, pageIndex + 1);
                    }
                });
            }

            // Failures are ignored: no timestamp is saved and no further pages are requested.
            @Override
            protected void onFail(NetworkException exception) {

            }
        }));
    }

}
