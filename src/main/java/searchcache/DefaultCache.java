package searchcache;

/**
 * The cache ContactBridge hands to the search module.
 */
public class DefaultCache implements CacheInterface {
}
