/*
 * Wraps a PersonDetail as a picker row whose id is the person's id, with its divider and check box
 * always shown.
 */
package vj;

import com.dornemex.eas.eclite.model.PersonDetail;

/** A person's row: checked while the person is selected. */
public class PersonItem extends JobTitleBaseViewData {
    public PersonItem(PersonDetail person, JobTitleBaseViewData parent) {
        super(person.id, person, parent);
    }

    public PersonDetail person() {
        return entity();
    }

    public boolean isDividerVisible() {
        return true;
    }

    public boolean isCheckVisible() {
        return true;
    }
}
