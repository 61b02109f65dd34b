package online;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The persons whose desktop online state the app has asked for in this run.
 */
public class PcOnlineCache {
    private static final PcOnlineCache INSTANCE = new PcOnlineCache();

    private final Set<String> personIds = ConcurrentHashMap.newKeySet();

    public static PcOnlineCache getInstance() {
        return INSTANCE;
    }

    public void add(String personId) {
        personIds.add(personId);
    }
}
