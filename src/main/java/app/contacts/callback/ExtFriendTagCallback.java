/*
 * Callback reporting tag loading for external friends: start and end signals, the loaded tag list
 * and whether tags are enabled.
 */
package app.contacts.callback;

import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

public interface ExtFriendTagCallback {

    void showFriendTags(List<ExtFriendTagInfo> tags);

    void onTagLoadStart();

    void setTagEnabled(boolean tagEnabled);

    void onTagLoadEnd();
}
