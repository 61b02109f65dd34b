package rc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import common.ResourceUtils;
import tc.AppPackage;

/**
 * Finds the unpacked package of a light app under files/lightapp/&lt;appId&gt; (entry index.html,
 * version in the file "version") and hands it to a PackageLoader.
 */
public class PackageLoadManager {
    private static final PackageLoadManager INSTANCE = new PackageLoadManager();
    private final Map<String, PackageLoader> loaders = new HashMap<>();

    public static PackageLoadManager getInstance() {
        return INSTANCE;
    }

    public void load(String appId, PackageLoader loader, boolean force) {
        loaders.put(appId, loader);
        File dir = new File(ResourceUtils.getContext().getFilesDir(), "lightapp/" + appId);
        if (!new File(dir, "index.html").isFile()) {
            loader.onLoadFailed(1, "no package for " + appId, null);
            return;
        }
        String version = "";
        try {
            File versionFile = new File(dir, "version");
            if (versionFile.isFile()) {
                version = new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException ignored) {
        }
        loader.onLoadSuccess(new AppPackage(dir, version));
    }

    /**
     * Loads the package again, into the given loader or else the one of the last load.
     */
    public void refresh(String appId, PackageLoader loader) {
        PackageLoader target = loader != null ? loader : loaders.get(appId);
        if (target != null) {
            load(appId, target, true);
        }
    }
}
