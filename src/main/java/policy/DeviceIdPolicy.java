package policy;

import privacy.PrivacyHelper;

/**
 * The device id may be sent to the server only once the user has agreed to the privacy policy.
 */
public class DeviceIdPolicy {

    public static boolean isEnabled() {
        return PrivacyHelper.isAgreed();
    }
}
