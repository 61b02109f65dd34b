package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.callback.OperationHost;
import com.galvonex.web.view.CacheableWebView;

import java.util.HashSet;
import java.util.Set;

/**
 * Shares a light app's page: forward sends it as a news message into a chat (the group it came
 * from, else a chat the user picks), share hands its title and address to another app. A menu item
 * that the page turned off (disableItem) does nothing.
 */
public class LightAppShareHelper {

    /** The forward item of the page's menu. */
    public static final int ITEM_FORWARD = 14;

    private final Activity activity;
    private final Set<Integer> disabledItems = new HashSet<>();
    private OperationHost callback;

    public LightAppShareHelper(Activity activity) {
        this.activity = activity;
    }

    /** Told of what the share screens hand back. */
    public void setCallback(OperationHost callback) {
        this.callback = callback;
    }

    public void enableItem(int item) {
        disabledItems.remove(item);
    }

    public void disableItem(int item) {
        disabledItems.add(item);
    }

    /**
     * The page's title: the news item's when the page was opened from a chat message, else the
     * title bar's.
     */
    private String title(RecMessageItem messageItem) {
        if (messageItem != null && !TextUtils.isEmpty(messageItem.content)) {
            return messageItem.content;
        }
        return String.valueOf(activity.getTitle());
    }

    private String url() {
        if (activity instanceof LightAppActivity) {
            Object webView = ((LightAppActivity) activity).webContainer.getWebView();
            return ((CacheableWebView) webView).getUrl();
        }
        return null;
    }

    public void forward(RecMessageItem messageItem, int attachIndex, Group group) {
        if (disabledItems.contains(ITEM_FORWARD)) {
            return;
        }
        Intent intent = new Intent(activity, DialogShareChoiceActivity.class);
        intent.putExtra("shareType", ShareConstants.ShareTypes.NEWS.value());
        intent.putExtra("title", title(messageItem));
        intent.putExtra("content", url());
        intent.putExtra("webpageUrl", url());
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        activity.startActivityForResult(intent, ITEM_FORWARD);
    }

    public void share(RecMessageItem messageItem, int attachIndex, Group group) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title(messageItem));
        send.putExtra(Intent.EXTRA_TEXT, title(messageItem) + "\n" + url());
        activity.startActivity(Intent.createChooser(send, title(messageItem)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ITEM_FORWARD && callback != null) {
            callback.handleResult(new com.melvenix.android.base.BaseEvent(resultCode == Activity.RESULT_OK));
        }
    }

    public void onDestroy() {
        callback = null;
    }
}
