package app.meetingstate;

/**
 * What the meeting banner shows, as MeetingRefreshManager posts it on the event bus.
 */
public abstract class MeetingState extends meetingbanner.IMeetingBanner {
}
