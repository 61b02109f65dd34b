package events;

/**
 * Posted on the app's bus when a group app could not be opened and the chat shows its fallback.
 */
public class GroupAppFallbackEvent {
}
