package provider;

/**
 * The light app whose page runs in a web view; the host hands it to the operations.
 */
public interface LightAppInfoProvider {
    String getAppId();
}
