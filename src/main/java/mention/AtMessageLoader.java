package mention;

/**
 * Loads the messages that mention the user in a chat.
 */
public class AtMessageLoader {
}
