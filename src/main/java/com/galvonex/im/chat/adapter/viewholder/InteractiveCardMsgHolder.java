/*
 * Renders interactive Adaptive Card chat messages and keeps them current. bindCardMsg takes a view
 * from the host activity's per-message cache or renders one. It restyles date, time and multiline
 * inputs through decorateInputs and attaches the view with setCardView. Depending on needUpdate,
 * it then refreshes the card from the local store or the network and reports new content through
 * the activity's CardActionListener. The nested InteractiveCardActionHandler turns Submit taps
 * into server events, with an optional confirm step, and feeds any returned card back the same
 * way. The host activity must implement both CardActionListener and ChatViewCallback.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import common.AppLaunchUtils;
import common.DensityUtils;

import com.dornemex.eas.eclite.cache.CardMsgStore;
import com.ten.cyzj.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.DatePicker;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.TimePicker;
import com.galvonex.utils.dialog.DialogUtils;

import calmevex.CardActionListener;
import card.CardInfo;
import calmevex.CardMsgHelper;
import calmevex.CardViewInfo;
import calmevex.ChatViewCallback;

import app.util.ImSdkUtils;

import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.DateInput;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.TextInput;
import io.adaptivecards.objectmodel.TimeInput;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.TagContent;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;
import io.adaptivecards.renderer.input.TimeInputRenderer;
import io.adaptivecards.renderer.readonly.RendererUtil;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import cardrender.AdaptiveCardUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * 交互式卡片消息
 */
public class InteractiveCardMsgHolder extends ContentHolder {
    /**
     * Taken from the item view's context, so the holder only works inside an Activity; bindCardMsg
     * also casts it to CardActionListener and ChatViewCallback.
     */
    private final Activity activity;
    private final ViewGroup cardContainer;
    /**
     * Shared by every holder and filled once, on first use by loadHostConfig; all later renders
     * reuse it.
     */
    private static HostConfig hostConfig;

    public InteractiveCardMsgHolder(View itemView) {
        super(itemView);
        cardContainer = itemView.findViewById(R.id.fl_card);
        activity = (Activity) itemView.getContext();
    }

    /**
     * Reads the host config asset only while the static field is still null; later calls return
     * the cached value whatever context is passed.
     */
    private static HostConfig loadHostConfig(Context context) {
        if (hostConfig == null) {
            hostConfig = AdaptiveCardUtils.loadHostConfig(context, "im_interactive_card_host_config.json");
        }
        return hostConfig;
    }

    /**
     * Picks a view, cached or freshly rendered, shows it, then starts the refresh that matches
     * needUpdate. adapterPosition and longClickListener are only passed on to rendering and to the
     * later card-action callbacks.
     */
    public void bindCardMsg(InteractiveCardMsgEntity msgEntity, int adapterPosition, View.OnLongClickListener longClickListener) {
        Logger.log("yzj-im-cardbindlogic", "Bind view start, msgId=" + msgEntity.msgId);

        if (getItemConfig() != null) {
            getItemConfig().decorateItemView(itemView, msgEntity);
        }


        CardActionListener cardActionListener = (CardActionListener) activity;
        ChatViewCallback chatViewCallback = (ChatViewCallback) activity;
        // The cache is keyed by msgId and holds a view together with the cardJsonUpdateTime it was
        // built from; null means nothing is cached.
        CardViewInfo cardViewInfo = chatViewCallback.getCardCache(msgEntity.msgId);

        final String msgId = msgEntity.msgId;
        final String cardId = msgEntity.getCardId();
        final long msgCreateTime = msgEntity.getCreateTime();
        final String cardJson = msgEntity.getCardJson();
        final long cardJsonUpdateTime = msgEntity.getCardJsonUpdateTime();
        View cachedView = null;
        // A cached view is reused as is when its time equals the message's. When the times differ,
        // needUpdate 0 forces a re-render, while any other value keeps the stale view on screen
        // until the refresh below delivers new content.
        if (cardViewInfo != null) {
            //view缓存不为空
            if (cardViewInfo.getTime() == msgEntity.getCardJsonUpdateTime()) {
                //view缓存命中 且 足够新
                Logger.log("yzj-im-cardbindlogic", "view缓存命中且足够新, cardJsonUpdateTime=" + cardViewInfo.getTime());
                cachedView = cardViewInfo.getView();
            } else {
                Logger.log("yzj-im-cardbindlogic", "view缓存命中但不够新，needUpdate="
                        + msgEntity.getNeedUpdate()
                        + ", cacheCardTs=" + cardViewInfo.getTime()
                        + ", msgCardTs=" + msgEntity.getCardJsonUpdateTime());
                if (msgEntity.getNeedUpdate() == 0) {
                    // view缓存命中但不够新，并且msgEntity.needUpdate=0，则重新解析cardJson
                    cachedView = null;
                } else {
                    //view缓存命中但不够新，并且msgEntity.needUpdate=-1或1，则先用不新鲜的view缓存占位
                    Logger.log("yzj-im-cardbindlogic", "先用不新鲜的view缓存占位");
                    cachedView = cardViewInfo.getView();
                }
            }
        }

        final View view;
        // On a miss, the card JSON is rendered synchronously on the calling thread, so a large
        // card lengthens this bind; parse and post-processing times are logged separately.
        if (cachedView == null) {
            //view缓存不命中
            Logger.log("yzj-im-cardbindlogic", "执行同步解析cardJson得到cardView，因为："
                    + (cardViewInfo == null ? "view缓存不存在" :
                    "view缓存存在但不够新，并且msgEntity.needUpdate=0"));
            final long toStartTime = System.currentTimeMillis();
            // Rendering uses the shared host config; the result is handed to decorateInputs as a
            // ViewGroup.
            view = CardMsgHelper.renderCard(activity, msgId, cardId, cardJson, loadHostConfig(activity), longClickListener);
            final long parseFinishTime = System.currentTimeMillis();
            Logger.log("yzj-im-cardbindlogic", "同步解析耗时：" + (parseFinishTime - toStartTime));
            // Input styling runs only on freshly rendered views; cached views already carry it
            // from the render that stored them.
            decorateInputs((ViewGroup) view);

            final long freshFinishTime = System.currentTimeMillis();
            Logger.log("yzj-im-cardbindlogic", "postProcess耗时：" + (freshFinishTime - parseFinishTime));
            Logger.log("yzj-im-cardbindlogic", "total耗时：" + (freshFinishTime - toStartTime));

            Logger.log("yzj-im-cardbindlogic", "putCardCache, cardJsonUpdateTime=" + cardJsonUpdateTime);
            //view缓存
            ChatViewCallback callback = (ChatViewCallback) activity;
            // Stored under the message's cardJsonUpdateTime, so the next bind hits the cache only
            // while that time is unchanged. For example, a view stored at 100 misses once the
            // message reports 120.
            callback.putCardCache(msgId, new CardViewInfo(view, cardJsonUpdateTime));
        } else {
            view = cachedView;
        }
        // 添加卡片View
        setCardView(view, "");

        //更新策略
        if (msgEntity.getNeedUpdate() == -1) {
            //从本地缓存刷新
            ImSdkUtils.getGeneralExecutor().execute(() -> refreshCardFromCache(cardId, msgCreateTime, cardActionListener, msgId, adapterPosition));
        } else if (msgEntity.getNeedUpdate() == 1) {
            //跟远程拉取
            CardMsgHelper.fetchCardInfo(cardId, pair -> onCardFetched(cardId, cardActionListener, msgId, adapterPosition, pair));
        }

        // At this point a -1 refresh is still reading the store on a background executor and a 1
        // refresh is still waiting on the network, so this log does not mean the card is up to
        // date.
        Logger.log("yzj-im-cardbindlogic", "Bind view end, msgId=" + msgEntity.msgId);
    }

    /**
     * bind期间根据needUpdate从本地缓存刷新卡片内容
     *
     * @param cardId          卡片ID，用于表示一类卡片标识
     * @param msgCreateTime   消息时间，用于定位一张卡片
     * @param cardActionLis   卡片互动监听器
     * @param msgId           用于卡片互动拼装参数
     * @param adapterPosition adapterPosition
     */
    private void refreshCardFromCache(String cardId, long msgCreateTime, CardActionListener cardActionLis, String msgId, int adapterPosition) {
        // Runs on the general executor. The store lookup uses the cardId and the message creation
        // time, and the result is posted to the item view so the listener is called on the main
        // thread.
        CardInfo cardInfo = CardMsgStore.getCardInfo(cardId, msgCreateTime);
        itemView.post(() -> {
            refreshCardOnBind(cardActionLis, msgId, adapterPosition, cardInfo);
        });
    }

    /**
     * bind期间卡片触发刷新切回主线程后的内容刷新动作
     *
     * @param cardActionLis   卡片互动监听器
     * @param msgId           用于卡片互动拼装参数
     * @param adapterPosition adapterPosition
     * @param cardInfo        本地取到的卡片信息
     */
    private static void refreshCardOnBind(CardActionListener cardActionLis, String msgId, int adapterPosition,
                                          CardInfo cardInfo) {
        // Hands the looked-up CardInfo to the listener unchanged, with 0 as the third argument.
        cardActionLis.onCardAction(msgId, adapterPosition,
                0, cardInfo, "bind期needUpdate=unknown，查本地cardStore后得到needUpdate确定的cardInfo后刷新");
    }

    /**
     * 保存新的卡片json数据到本地数据库
     *
     * @param cardId         卡片ID
     * @param cardJson       卡片最新的JSON数据
     * @param cardUpdateTime 卡片动态生效最新的时间戳
     */
    private static void saveCardJson(String cardId, String cardJson, long cardUpdateTime) {
        // Called on the database executor and passes true as the last flag; the action handler's
        // save after an interaction passes false instead.
        CardMsgStore.updateCardJson(cardId, cardJson, cardUpdateTime, true);
    }


    /**
     * 拉取到最新卡片信息（json）回调处理
     *
     * @param cardId          卡片ID
     * @param cardActionLis   互动回调
     * @param msgId           消息ID
     * @param adapterPosition 消息位置
     * @param data            最新卡片信息pair(json，updateTime)
     */
    private void onCardFetched(String cardId, CardActionListener cardActionLis, String msgId,
                               int adapterPosition, Pair<String, Long> data) {
        // The pair carries the JSON in first and the update time in second; second is unboxed into
        // a long here.
        String cardJson = data.first;
        long cardUpdateTime = data.second;

        //异步执行数据库操作
        ImSdkUtils.getDbExecutor().execute(() -> saveCardJson(cardId, cardJson, cardUpdateTime));

        // The store write is queued before this check, so fetched JSON is saved even when the
        // activity is already destroyed; only the UI refresh is skipped.
        if (!activity.isDestroyed()) {
            //刷新卡片内容
            cardActionLis.onCardAction(msgId, adapterPosition, 0,
                    new CardInfo(cardJson, cardUpdateTime, 0), "bind期needUpdate=true，拉接口得到最新cardInfo后刷新");
        }
    }

    /**
     * 递归处理输入框样式，并为日期/时间输入框绑定选择器
     */
    private void decorateInputs(ViewGroup root) {
        // Walks the view tree depth-first. It only touches EditText leaves whose tag is an
        // Adaptive Cards TagContent and leaves every other view as it is.
        if (root == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                decorateInputs(((ViewGroup) child));
            } else if (child instanceof EditText) {
                EditText editText = ((EditText) child);
                if (editText.getTag() != null && editText.getTag() instanceof TagContent) {
                    //input
                    TagContent tagContent = ((TagContent) editText.getTag());
                    // Date and time inputs are made non-focusable, so a tap opens a picker instead
                    // of the keyboard; a default hint is set only when the card supplied none.
                    if (tagContent.GetBaseElement() instanceof DateInput || tagContent.GetBaseElement() instanceof TimeInput) {
                        editText.setBackgroundResource(R.drawable.interactive_card_input_date_time_bg_9p);
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);
                        if (TextUtils.isEmpty(editText.getHint())) {
                            editText.setHint(R.string.interactive_card_def_date_time_picker_hint);
                        }

                        if (tagContent.GetBaseElement() instanceof DateInput) {
                            bindDatePicker(editText, (DateInput) tagContent.GetBaseElement());
                        } else {
                            bindTimePicker(editText, (TimeInput) tagContent.GetBaseElement());
                        }
                    } else if (tagContent.GetBaseElement() instanceof TextInput
                            && ((TextInput) tagContent.GetBaseElement()).GetIsMultiline()) {
                        //多行输入框角标9p
                        editText.setBackgroundResource(R.drawable.interactive_card_input_text_multiline_bg_9p);
                        // Multiline text inputs span two to six lines, with the text anchored to
                        // the top-start corner.
                        editText.setGravity(Gravity.TOP | Gravity.START);
                        editText.setMinLines(2);
                        editText.setMaxLines(6);
                    }
                }
            }
        }
    }

    /**
     * On each tap, the picker starts from the field's current text, parsed with the default-locale
     * date format. It falls back to the current date when the text is empty or cannot be parsed,
     * and it reads the card's Min and Max through RendererUtil.getDate only when they are
     * non-empty.
     */
    private void bindDatePicker(@NonNull EditText editText, @NonNull DateInput dateInput) {
        editText.setOnClickListener(v -> {
            Calendar defCalendar;
            try {
                String text = editText.getText().toString();
                Date curDate = DateFormat.getDateInstance().parse(text);
                defCalendar = new GregorianCalendar();
                defCalendar.setTime(curDate);
            } catch (Exception e) {
                defCalendar = Calendar.getInstance();
            }

            Calendar minDate = dateInput.GetMin().isEmpty() ? null : RendererUtil.getDate(dateInput.GetMin());
            Calendar maxDate = dateInput.GetMax().isEmpty() ? null : RendererUtil.getDate(dateInput.GetMax());
            DatePicker datePicker = new DatePicker(activity, 0);
            datePicker.w(2);
            datePicker.h0(1900, 1, 1);
            datePicker.g0(2200, 12, 31);
            if (null != minDate) {
                // Calendar.MONTH is zero-based, so one is added before the month is passed on; a
                // March date has MONTH 2 and is passed as 3.
                datePicker.h0(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH) + 1, minDate.get(Calendar.DATE));
            }
            if (null != maxDate) {
                datePicker.g0(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH) + 1, maxDate.get(Calendar.DATE));
            }
            datePicker.j0(defCalendar.get(Calendar.YEAR), defCalendar.get(Calendar.MONTH) + 1, defCalendar.get(Calendar.DATE));
            // The chosen values arrive as strings and are written back into the field through
            // setDateText.
            datePicker.e0((DatePicker.i_2) (year, month, day) -> setDateText(editText, year, month, day));
            datePicker.i();
        });
    }

    private static void setDateText(EditText editText, String year, String month, String day) {
        // The strings must be numeric, or parseInt throws. The month arrives one-based and is
        // reduced by one for GregorianCalendar. The text is formatted with the same default-locale
        // format bindDatePicker parses, so reopening the picker starts at the chosen date.
        int yearInt = Integer.parseInt(year);
        int monthInt = Integer.parseInt(month);
        int dayInt = Integer.parseInt(day);
        GregorianCalendar calendar = new GregorianCalendar(yearInt, monthInt - 1, dayInt);
        Date date = calendar.getTime();
        String dateStr = DateFormat.getDateInstance().format(date);
        editText.setText(dateStr);
    }

    /**
     * Follows the same steps as bindDatePicker for times. The text is parsed with
     * TimeInputRenderer's time format, falling back to the current time, and Min and Max go
     * through RendererUtil.getTime when non-empty.
     */
    private void bindTimePicker(EditText editText, TimeInput timeInput) {
        editText.setOnClickListener(v -> {
            Calendar defCalendar;
            try {
                String text = editText.getText().toString();
                Date curDate = TimeInputRenderer.getTimeFormat().parse(text);
                defCalendar = new GregorianCalendar();
                defCalendar.setTime(curDate);
            } catch (Exception e) {
                defCalendar = Calendar.getInstance();
            }

            Calendar minTime = timeInput.GetMin().isEmpty() ? null : RendererUtil.getTime(timeInput.GetMin());
            Calendar maxTime = timeInput.GetMax().isEmpty() ? null : RendererUtil.getTime(timeInput.GetMax());
            TimePicker datePicker = new TimePicker(activity);
            datePicker.w(2);
            if (null != minTime) {
                datePicker.I(minTime.get(Calendar.HOUR_OF_DAY), minTime.get(Calendar.MINUTE));
            }
            if (null != maxTime) {
                datePicker.H(maxTime.get(Calendar.HOUR_OF_DAY), maxTime.get(Calendar.MINUTE));
            }
            // HOUR_OF_DAY is the 0–23 field, so an afternoon time such as 15:30 is passed as 15
            // rather than 3.
            datePicker.J(defCalendar.get(Calendar.HOUR_OF_DAY), defCalendar.get(Calendar.MINUTE));
            datePicker.G((hour, minute) -> setTimeText(editText, hour, minute));
            datePicker.i();
        });
    }

    private static void setTimeText(EditText editText, String hour, String minute) {
        int hourInt = Integer.parseInt(hour);
        int minInt = Integer.parseInt(minute);
        // Only hour and minute come from the picker; the date fields are zero. The text uses the
        // same time format bindTimePicker parses, so reopening the picker starts at the chosen
        // time.
        GregorianCalendar calendar = new GregorianCalendar(0, 0, 0, hourInt, minInt);
        String dateStr = TimeInputRenderer.getTimeFormat().format(calendar.getTime());
        editText.setText(dateStr);
    }

    private void setCardView(View cardView, String errorMsg) {
        // Cleared first so a recycled holder never shows two cards.
        cardContainer.removeAllViews();
        if (cardView != null) {
            // A cached view may still sit in the container of another holder that showed this
            // message before. An Android view can have only one parent, so it is detached before
            // being added here.
            ViewGroup oldParent = (ViewGroup) cardView.getParent();
            if (oldParent != null) {
                oldParent.removeView(cardView);
            }
            // With a positive max width, the card gets a fixed width: 12dp is removed for each
            // side when bubble margins apply, then 1dp per side. For example, at density 3, 900px
            // becomes 900 - 36 - 36 - 6 = 822px. Otherwise the card fills the container.
            if (getItemConfig() != null && getItemConfig().maxWidth > 0) {
                int maxWidth = getItemConfig().maxWidth;
                if (getItemConfig().hasBubbleMargin()) {
                    //计算出当前气泡宽度
                    maxWidth -= DensityUtils.dip2px(cardContainer.getContext(), 12);
                    maxWidth -= DensityUtils.dip2px(cardContainer.getContext(), 12);
                }
                maxWidth -= DensityUtils.dip2px(cardContainer.getContext(), 1) * 2;
                cardContainer.addView(cardView, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                cardContainer.addView(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Handles taps on one message's rendered card. Submit and OpenUrl actions are acted on; other
     * action types do nothing.
     */
    public static class InteractiveCardActionHandler implements ICardActionHandler {
        /**
         * Held weakly so a handler kept by a rendered card does not keep a finished activity
         * alive; each use checks it again.
         */
        private final WeakReference<Activity> activityRef;
        private final String cardId;
        private final String msgId;
        /**
         * Static, so the one-second throttle is shared across all cards and messages, not kept per
         * handler.
         */
        private static long lastActionTime;

        public InteractiveCardActionHandler(Activity activity, String cardId, String msgId) {
            activityRef = new WeakReference<>(activity);
            this.cardId = cardId;
            this.msgId = msgId;
        }

        @Override
        public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedAdaptiveCard) {
            // Actions are dropped once the activity is gone or destroyed, and when the throttle
            // rejects them.
            if (activityRef.get() == null || activityRef.get().isDestroyed()) {
                return;
            }
            if (!allowActionNow()) {
                return;
            }
            if (baseActionElement.GetElementType() == ActionType.Submit) {
                // The action's own data is parsed as a JSON object, and empty or invalid data
                // yields an empty object. Each input value is then put under its key, replacing
                // any data entry with the same name.
                String data = AdaptiveCardUtils.getSubmitData(baseActionElement);
                Map<String, String> inputs = renderedAdaptiveCard.getInputs();
                JSONObject json = null;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        json = new JSONObject(data);
                    } catch (Exception e) {
                    }
                }
                if (json == null) {
                    json = new JSONObject();
                }

                // 将card.getInputs()数据追加到data中
                if (inputs != null) {
                    for (String key : inputs.keySet()) {
                        try {
                            json.put(key, inputs.get(key));
                        } catch (Exception e) {
                        }
                    }
                }

                // 参数附加时区
                TimeZone aDefault = TimeZone.getDefault();
                // getOffset returns milliseconds for the current instant, including daylight
                // saving; dividing by 1000 and 60 gives minutes. For example, 28800000 ms becomes
                // 480, and zones west of UTC give negative values.
                int offsetMinutes = aDefault.getOffset(new Date().getTime()) / 1000 / 60;
                try {
                    json.put("_timezoneOffsetMinutes", offsetMinutes);
                } catch (Exception e) {
                }

                //2次拦截
                JSONObject confirm = json.optJSONObject("_secondConfirm");
                // When the data holds a _secondConfirm object, a dialog is built from its title,
                // content and button texts, each falling back to a string resource. The event is
                // sent only from the confirm button.
                if (confirm != null) {
                    Activity activity = this.activityRef.get();
                    JSONObject fJson = json;
                    DialogUtils.showConfirmDialog(activity,
                            confirm.optString("title", activity.getString(R.string.interactive_card_2nd_confirm_def_title)),
                            confirm.optString("content", activity.getString(R.string.interactive_card_2nd_confirm_def_content)),
                            confirm.optString("cancelButtonText", activity.getString(R.string.interactive_card_2nd_confirm_def_cancel)),
                            null,
                            confirm.optString("confirmButtonText", activity.getString(R.string.interactive_card_2nd_confirm_def_confirm)),
                            v -> confirmAndSend(fJson, v)
                    );
                } else {
                    sendInteractEvent(json);
                }
            } else if (baseActionElement.GetElementType() == ActionType.OpenUrl) {
                // Opens the action's URL through AppLaunchUtils when the URL is non-empty and the
                // activity still exists.
                String url = AdaptiveCardUtils.getOpenUrl(baseActionElement);
                if (!TextUtils.isEmpty(url)) {
                    Activity activity = this.activityRef.get();
                    if (activity != null) {
                        AppLaunchUtils.openUrl(activity, url, null);
                    }
                }
            }
        }

        /**
         * The clicked view is not used; sending follows the same path as an unconfirmed submit.
         */
        private void confirmAndSend(JSONObject json, View v) {
            sendInteractEvent(json);
        }

        /**
         * Accepts an action unless it comes 1000 ms or less after the last accepted one; a clock
         * that has moved backwards also passes. For example, with the last time at 5000, a tap at
         * 5800 is rejected and a tap at 6001 is accepted and becomes the new last time. Rejected
         * taps do not move the window.
         */
        private boolean allowActionNow() {
            long nowTime = System.currentTimeMillis();
            boolean allow = !((nowTime - lastActionTime <= 1000) && (nowTime >= lastActionTime));
            if (allow) {
                lastActionTime = nowTime;
            }
            return allow;
        }

        /**
         * Posts a body of cardId plus eventData. _secondConfirm is removed from the event data
         * first, so the dialog settings never reach the server.
         */
        private void sendInteractEvent(JSONObject json) {
            JSONObject req = new JSONObject();
            try {
                req.put("cardId", cardId);
                json.remove("_secondConfirm");
                req.put("eventData", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetManager.getInstance().sendRequest(new JSONRequest("gateway/groupassist/cardmsg/sendInteractEvent",
                    req.toString(), new Response.Callback<String>() {
                        @Override
                        protected void onSuccess(String data) {
                            // A response is used only when it parses as JSON with a non-empty
                            // cardJson and a positive updateTime; any other response is ignored.
                            JSONObject json = null;
                            try {
                                json = new JSONObject(data);
                            } catch (Exception e) {
                            }
                            if (json != null) {
                                String cardJson = json.optString("cardJson");
                                long cardUpdateTime = json.optLong("updateTime");
                                if (!TextUtils.isEmpty(cardJson) && cardUpdateTime > 0) {
                                    //异步执行数据库操作
                                    ImSdkUtils.getDbExecutor().execute(() -> saveCardJson(cardJson, cardUpdateTime));
                                    // The store write is queued before this check, so the new card
                                    // is saved even if the screen has closed. The refresh passes
                                    // -1 as the position because the handler does not know it.
                                    if (activityRef.get() == null || activityRef.get().isDestroyed()) {
                                        return;
                                    }
                                    ((CardActionListener) activityRef.get()).onCardAction(msgId,
                                            -1, 0, new CardInfo(cardJson, cardUpdateTime, 0),
                                            "回传交互后返回新卡片刷新");
                                }
                            }
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            // A failure shows the network error message as a short toast, but only
                            // while the activity is alive.
                            if (activityRef.get() == null || activityRef.get().isDestroyed()) {
                                return;
                            }
                            Toast.makeText(activityRef.get(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Saves under the handler's cardId with false as the last flag, unlike the
                        // holder's saveCardJson, which passes true.
                        private void saveCardJson(String cardJson, long cardUpdateTime) {
                            CardMsgStore.updateCardJson(cardId, cardJson, cardUpdateTime, false);
                        }
                    }));
        }

        /**
         * Media events are not handled for these cards.
         */
        @Override
        public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

        }

        @Override
        public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

        }
    }
}
