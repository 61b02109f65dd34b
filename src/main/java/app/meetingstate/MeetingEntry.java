package app.meetingstate;

/**
 * One meeting to show, by its id.
 */
public abstract class MeetingEntry extends MeetingState {

    public abstract String getMeetingId();
}
