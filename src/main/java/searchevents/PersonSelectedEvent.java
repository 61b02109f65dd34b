package searchevents;

/**
 * Posted on EventDispatcher when a group member has been picked.
 */
public class PersonSelectedEvent {
    public final String name;
    public final String personId;

    public PersonSelectedEvent(String name, String personId) {
        this.name = name;
        this.personId = personId;
    }
}
