package groupevent;

import com.dornemex.eas.eclite.model.Group;

/**
 * Posted on the app's bus when a group changed (new messages, members, settings); a chat of that
 * group fetches what is new. {@code ignoreUpdateFlag} fetches even where the group's update flag
 * did not change.
 */
public class GroupChangeEvent {
    public Group group;
    public boolean ignoreUpdateFlag;

    public GroupChangeEvent() {
    }

    public GroupChangeEvent(Group group) {
        this.group = group;
    }
}
