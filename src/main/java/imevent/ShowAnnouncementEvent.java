package imevent;

/**
 * Posted on the app's bus when the open chat is to show its group's announcement.
 */
public class ShowAnnouncementEvent {
}
