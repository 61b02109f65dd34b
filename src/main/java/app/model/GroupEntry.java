/*
 * Holds an integer position paired with a Group in one public, mutable object.
 */
package app.model;

import com.dornemex.eas.eclite.model.Group;

public class GroupEntry {
    public int index;
    public Group group;

    public GroupEntry(int i, Group group) {
        this.index = i;
        this.group = group;
    }
}
