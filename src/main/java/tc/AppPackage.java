package tc;

import java.io.File;

/**
 * An unpacked light-app package: its directory holds the entry page index.html and a version file.
 */
public class AppPackage {
    private final File dir;
    private final String version;

    public AppPackage(File dir, String version) {
        this.dir = dir;
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public String getEntryPath() {
        return new File(dir, "index.html").getAbsolutePath();
    }
}
