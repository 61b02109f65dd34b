package attendlisteners;

/**
 * Told when the clock button's periodic refresh of the shift list is due.
 */
public interface PeriodicRefreshListener {

    void onPeriodicRefresh();
}
