/*
 * Callback for batch person changes: lists added or removed, the select-all state and the selected
 * count.
 */
package app.contacts.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 处理用户详情的回调
 *
 */

public interface PersonDetailCallback {

    void onPersonsAdded(List<PersonDetail> personList);

    void onPersonsRemoved(List<PersonDetail> personList);

    void onSelectAllChanged(boolean isSelectAll);

    void onCountChanged(int count);
}
