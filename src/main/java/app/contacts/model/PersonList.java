/*
 * Wraps a list of person details and returns the very same list reference from its getter.
 */
package app.contacts.model;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class PersonList {
    private List<PersonDetail> personDetails;

    public PersonList(List<PersonDetail> personDetails) {
        this.personDetails = personDetails;
    }

    public List<PersonDetail> getPersonDetails() {
        return personDetails;
    }
}
