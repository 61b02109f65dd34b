package cache;

import com.galvonex.location.data.YZJLocation;

/**
 * The last fix the providers got. getLastLocation gives it only while it is fresh (30 s);
 * getLastCacheLocation gives it at any age.
 */
public class LocationCache {

    private static final long FRESH_MS = 30_000;

    private YZJLocation last;
    private long receivedAt;

    public synchronized void put(YZJLocation location) {
        last = location;
        receivedAt = System.currentTimeMillis();
    }

    public synchronized YZJLocation getLastLocation() {
        return last != null && System.currentTimeMillis() - receivedAt <= FRESH_MS ? last : null;
    }

    public synchronized YZJLocation getLastCacheLocation() {
        return last;
    }
}
