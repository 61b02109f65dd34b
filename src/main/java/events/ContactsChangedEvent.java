package events;

/**
 * The user's contacts (recommended external friends) changed.
 */
public class ContactsChangedEvent {
}
