package events;

/**
 * The server asks the app to clear its media cache (action "clear_media_cache") as of a time.
 */
public class ClearMediaCacheEvent {
    public final long updateTime;
    public final String action;

    public ClearMediaCacheEvent(long updateTime, String action) {
        this.updateTime = updateTime;
        this.action = action;
    }
}
