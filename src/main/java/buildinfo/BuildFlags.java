package buildinfo;

/**
 * Build flavour flags. This build is the standard one (not a private-cloud or sandbox flavour).
 */
public class BuildFlags {

    public static boolean isStandardBuild() {
        return true;
    }
}
