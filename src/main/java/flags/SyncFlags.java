package flags;

/**
 * Whether background data sync is switched on; the Application turns it off in the main process.
 */
public class SyncFlags {

    public static boolean enabled = true;
}
