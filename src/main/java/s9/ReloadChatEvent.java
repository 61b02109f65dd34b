package s9;

/**
 * Posted on the app's bus when a chat holds a message that this version of the app cannot show.
 */
public class ReloadChatEvent {
}
