package store;

/**
 * What the meeting knows of its members online: how many the server last counted.
 */
public class Operation {

    private static final Operation INSTANCE = new Operation();

    private volatile int onlineCount;

    public static Operation get() {
        return INSTANCE;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineTotal(int total) {
        onlineCount = total;
    }
}
