package event;

/**
 * Posted on the app's bus when a group's status changed (dissolved, banned, left).
 */
public class GroupStatusEvent {
    public String groupId;

    public GroupStatusEvent(String groupId) {
        this.groupId = groupId;
    }
}
