package portal;

/**
 * The "configPortal" page operation: the page tells the workbench how to show the app-setting tile.
 */
public class ConfigPortalOperation {
    public interface ConfigListener {
        void onConfigChanged(boolean shown, String index, String url);
    }
}
