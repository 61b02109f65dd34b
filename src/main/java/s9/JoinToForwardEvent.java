package s9;

/**
 * Posted on the app's bus when messages were forwarded into a chat that is then to be shown.
 */
public class JoinToForwardEvent {
}
