package sk;

/**
 * Gives a feature's value by key, or null when it has none.
 */
public interface FeatureValueDelegate {

    Object getFeatureValue(String key);
}
