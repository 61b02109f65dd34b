package searchcache;

/**
 * The search module's cache, handed out by ContactBridgeApi.getCache.
 */
public interface CacheInterface {
}
