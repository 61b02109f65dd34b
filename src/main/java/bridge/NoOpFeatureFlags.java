/*
 * A FeatureFlags implementation whose isEnabled always returns false.
 */
package bridge;

import flags.FeatureFlags;

public class NoOpFeatureFlags implements FeatureFlags {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
