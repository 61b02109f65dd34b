package com.galvonex.account.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;

import sender.ChatMsgQueue;

/**
 * What the signed-in account may do with a light app: forward its pages into chats, and ask the
 * app's admin to renew it (a text message to the admin, through the chat's send queue).
 */
public class AccountHelper {

    public interface OnMessageSentListener {
        void onMessageSent(SendMessageItem message);
    }

    /** Forwarding into a chat needs a signed-in user. */
    public static boolean isForwardEnabled() {
        return !TextUtils.isEmpty(Me.get().id);
    }

    /**
     * Queues the request to the app's admin (content, then the app's name); the listener gets the
     * queued message, whose sent event comes when the server has it. Nothing is sent for an app
     * without a known admin.
     */
    public static void sendRenewRequest(Activity activity, PortalModel app, String content, OnMessageSentListener listener) {
        if (TextUtils.isEmpty(app.managerId)) {
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.toUserId = app.managerId;
        item.msgType = 2;
        item.content = TextUtils.isEmpty(app.getAppName()) ? content : content + " " + app.getAppName();
        item.msgLen = item.content.length();
        item = SendMessageItem.buildSendMessageItemParam(item, false, false);
        ChatMsgQueue.getInstance().add(item);
        listener.onMessageSent(item);
    }
}
