package events;

/**
 * Posted on the app's bus when fetching a chat's messages failed.
 */
public class MsgFailedEvent {
}
