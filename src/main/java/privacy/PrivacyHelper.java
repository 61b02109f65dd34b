package privacy;

import util.SpStore;

/**
 * Whether the user has agreed to the privacy policy and user agreement, kept in the SpStore
 * "privacy" so that the consent screen shows only until agreement.
 */
public class PrivacyHelper {

    private static final String KEY_AGREED = "agreed";

    private static SpStore store() {
        return new SpStore("privacy");
    }

    public static void agree() {
        store().putBoolean(KEY_AGREED, true);
    }

    public static boolean isAgreed() {
        return store().getBoolean(KEY_AGREED, false);
    }
}
