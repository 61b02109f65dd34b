package person;

/**
 * Posted on the app's bus when the persons on the device were synced with the server.
 */
public class SyncPersonEvent {
}
