/*
 * Callback for group members: shows members with their id list, clears them, passes a filter
 * keyword and hands back a loaded group.
 */
package app.contacts.callback;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理群人员信息的回调
 *
 */

public interface GroupMemberCallback {

    void showMembers(List<PersonDetail> memberList, ArrayList<String> memberIds);

    void clearMembers();

    void onMemberFilter(String keyword);

    void onGroupLoaded(Group oldGroup);
}
