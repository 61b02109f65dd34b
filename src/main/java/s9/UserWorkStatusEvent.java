package s9;

/**
 * Posted on the app's bus when persons' work status changed.
 */
public class UserWorkStatusEvent {
}
