package events;

import java.util.List;

/**
 * Posted on the app's bus when the unread counts of groups changed; null ids for all groups.
 */
public class UnreadChangedEvent {
    public List<String> groupIds;

    public UnreadChangedEvent(List<String> groupIds) {
        this.groupIds = groupIds;
    }
}
