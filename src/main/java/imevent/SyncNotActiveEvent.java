package imevent;

/**
 * Posted on the app's bus when a chat's person turned out not to be active.
 */
public class SyncNotActiveEvent {
}
