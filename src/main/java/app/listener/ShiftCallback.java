/*
 * Methods an implementer receives to update loading, refreshing, enabled and visible state, loaded
 * groups, data changes and completion.
 */
package app.listener;

import com.dornemex.eas.eclite.model.Group;

import java.util.List;

public interface ShiftCallback {

    void setLoading(boolean isShaowLoading);

    void onDataChanged();

    void setEnabled(boolean enable);

    void onGroupsLoaded(List<Group> availableGroups);

    void setVisible(boolean visible);

    void setRefreshing(boolean refreshing);

    void onFinished();
}
