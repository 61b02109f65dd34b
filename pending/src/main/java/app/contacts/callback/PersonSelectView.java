/*
 * View contract for the person selector: separate methods show org trees, department, org and user
 * lists, tags, apps, group and role pickers and search results, while others set the count, title,
 * loading, confirm and select-all states.
 */
package app.contacts.callback;

import com.melvenix.android.domain.ExtFriend;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;

import java.util.List;

import app.appcenter.AppListBean;
import app.select.GroupPicker;
import app.select.PersonSelector;
import app.select.RoleTagPicker;
import app.select.SelectNode;
import app.select.SelectTag;

public interface PersonSelectView {
    void showPersonSelector(PersonSelector selector);

    void showOrgTree(List<SelectNode> pointers);

    void showDeptList(List<SelectNode> pointers);

    void showOrgList(List<SelectNode> pointers);

    void showUserList(List<SelectNode> pointers);

    /**
     * This and appendExtFriends take the same page of friends with the haveNext and firstPage
     * flags, which showSearchResult also carries along with its keyword.
     */
    void showExtFriends(List<ExtFriend> extFriends, boolean haveNext, boolean firstPage);

    void appendExtFriends(List<ExtFriend> extFriends, boolean haveNext, boolean firstPage);

    void showTagList(List<SelectTag> tags);

    void showPersonDetail(PersonDetail selectDetail, PersonInfo selectInfo);

    void showAppList(List<AppListBean> listBeans);

    void showGroupPicker(GroupPicker picker);

    void showRolePicker(RoleTagPicker roleTags);

    void showCount(int count);

    void setConfirmEnabled(boolean enabled);

    void setSelectAllEnabled(boolean enabled);

    void setLoadingVisible(boolean visible);

    void showTitle(String title);

    void showSearchUsers(List<SelectNode> pointers);

    void showSearchResult(String keyword, boolean haveNext, boolean firstPage);

    void showEmpty();
}
