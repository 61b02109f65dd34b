package imevent;

import com.dornemex.eas.eclite.model.Group;

/**
 * Posted on the app's bus when the group apps changed; the open chat fills in its group.
 */
public class GroupAppEvent {
    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
