package flavor;

/**
 * What this build flavour of the app changes.
 */
public class FlavorConfig {
    /**
     * Whether titles leave out the company's tab name; this flavour shows it.
     */
    public static boolean ignoreTabName() {
        return false;
    }
}
