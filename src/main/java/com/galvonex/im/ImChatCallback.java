package com.galvonex.im;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.location.data.YZJLocation;

import java.util.List;

import appmsg.AppMessageItem;

/**
 * The chat screen as its view model sees it: what it shows, sends and opens for the model.
 */
public interface ImChatCallback {
    void showTip(String msg);

    void showToast(String tips);

    void showMessage(String msg);

    void showAlert(String msg);

    void onSendMessage(SendMessageItem item);

    void onGroupAppsLoaded(List<AppMessageItem> list);

    void onLocationSelected(YZJLocation location);

    void openLightApp(XtMenu menu, String param);

    void showEmotionEditDialog();

    void updateManagerBadge(boolean showBadge);

    /** Where the chat was opened from. */
    int getSourceType();

    /** "2" for a chat with an external group or person, else "1". */
    String getGroupExtType();
}
