/*
 * Bundles a person list with an index map, a letter array and a group map. All four are stored
 * through the constructor without copies or null checks. The getters return the same references,
 * so any caller that changes a collection changes it for every holder of this object.
 */
package app.contacts.model;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contacts.PersonGroup;

public class PersonIndexData {
    private List<PersonDetail> persons;

    private Map<String, Integer> indexes;
    private String[] letters;
    private HashMap<String, PersonGroup> groups;

    public PersonIndexData(List<PersonDetail> persons, Map<String, Integer> indexes, String[] letters, HashMap<String, PersonGroup> groups) {
        this.persons = persons;
        this.indexes = indexes;
        this.letters = letters;
        this.groups = groups;
    }

    public HashMap<String, PersonGroup> getGroups() {
        return groups;
    }

    public Map<String, Integer> getIndexes() {
        return indexes;
    }

    public String[] getLetters() {
        return letters;
    }

    public List<PersonDetail> getPersons() {
        return persons;
    }
}
