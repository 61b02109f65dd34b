package config;

public class MiniAppConstants {
    /**
     * Scheme of mini-app URLs: the host is the app id, the path the page.
     */
    public static final String URL_PREFIX = "miniapp://";
    public static final String miniAppBaseUrl = URL_PREFIX;
}
