package groupcheck;

/**
 * Told whether the group may be opened.
 */
public interface GroupCheckCallback {
    void onResult(boolean success);
}
