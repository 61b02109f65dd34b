package cloud;

/**
 * Whether the app runs on a mixed (private and public) cloud deployment. This build talks to one
 * server, so it does not.
 */
public class MixedCloudChecker {

    public static boolean isMixedCloud() {
        return false;
    }
}
