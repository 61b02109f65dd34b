package callstate;

/**
 * The meeting module's shared call state: whether the home screen has been created.
 */
public class CallStateHolder {
    private static volatile boolean homeCreated;

    public static void setHomeCreated(boolean created) {
        homeCreated = created;
    }
}
