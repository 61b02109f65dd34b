package cb;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the persons of a selection between a screen and the picker it opens: one side sets them,
 * the other reads them back, and clear empties the hand-off.
 */
public class PersonSelectCache {

    private static final PersonSelectCache INSTANCE = new PersonSelectCache();

    private List<?> persons;

    public static PersonSelectCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setPersons(List<?> persons) {
        this.persons = persons == null ? null : new ArrayList<>(persons);
    }

    /** The persons last set, or null when none are held. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getPersons() {
        return (List<T>) persons;
    }

    public synchronized void clear() {
        persons = null;
    }
}
