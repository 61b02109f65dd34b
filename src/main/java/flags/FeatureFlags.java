package flags;

/**
 * Tells whether a feature is on.
 */
public interface FeatureFlags {
    boolean isEnabled();
}
