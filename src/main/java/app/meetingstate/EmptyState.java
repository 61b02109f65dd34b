package app.meetingstate;

/**
 * No meeting to show.
 */
public class EmptyState extends MeetingState {
}
