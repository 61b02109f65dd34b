package sync;

/**
 * The meeting's shared helpers, one each for the app.
 */
public class Operation {

    private static final Operation INSTANCE = new Operation();

    private final MeetingPersonSyncHelper meetingPersonSyncHelper = new MeetingPersonSyncHelper();

    public static Operation getInstance() {
        return INSTANCE;
    }

    public MeetingPersonSyncHelper getMeetingPersonSyncHelper() {
        return meetingPersonSyncHelper;
    }
}
