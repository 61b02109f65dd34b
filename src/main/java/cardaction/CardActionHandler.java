package cardaction;

/**
 * Handles one kind of card action (submit, open URL, show card, execute, toggle visibility).
 */
public interface CardActionHandler {
}
