package attendlisteners;

/**
 * Told each second of the clock button's server time.
 */
public interface TimeSyncListener {

    void onTimeSync(long time);
}
