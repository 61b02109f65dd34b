package appevent;

import com.dornemex.eas.eclite.model.Group;

/**
 * Asks for the group apps of a chat: its group, or its public account or person where it has no
 * group yet.
 */
public class AppListEvent {
    private Group group;
    private String publicId;
    private String toUserId;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
