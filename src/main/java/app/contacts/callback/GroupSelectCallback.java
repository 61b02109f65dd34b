/*
 * Callback for group selection: name changes, a selectability query the implementer answers, and
 * per-group checked changes.
 */
package app.contacts.callback;

import com.dornemex.eas.eclite.model.Group;

/**
 * 群组选择回掉
 *
 */
public interface GroupSelectCallback {

    void onNameChanged(String name);

    boolean isSelectable();

    void onGroupChecked(Group group, boolean checked);
}
