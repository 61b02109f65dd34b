package app.bridge;

import java.util.LinkedHashMap;

/** The Flutter side's settings API: feature switches and strings, the app's look, the request headers. */
public class ConfigApiHelper {

    public interface ConfigApi {
        Boolean getRuntimeBoolConfig(String featureName, Boolean defaultValue);

        Boolean getBuildBoolConfig(String featureName, Boolean defaultValue);

        String getStringConfig(String featureName, String defaultValue);

        AppConfig getAppConfig();

        HeaderConfig getHeaderConfig();
    }

    /** The app's language, theme colour, version, kind (0 public, 1 mixed, 2 own cloud) and zoom. */
    public static class AppConfig extends LinkedHashMap<String, Object> {
        public void setLanguage(String value) {
            put("language", value);
        }

        public void setThemeColor(Long value) {
            put("themeColor", value);
        }

        public void setAppVersion(String value) {
            put("appVersion", value);
        }

        public void setAppType(Long value) {
            put("appType", value);
        }

        public void setZoom(Double value) {
            put("zoom", value);
        }
    }

    /** What the Flutter side's requests send in their headers. */
    public static class HeaderConfig extends LinkedHashMap<String, Object> {
        public void setSignature(String value) {
            put("signature", value);
        }

        public void setAppKey(String value) {
            put("appKey", value);
        }

        public void setToken(String value) {
            put("token", value);
        }

        public void setOpenId(String value) {
            put("openId", value);
        }

        public void setUserId(String value) {
            put("userId", value);
        }

        public void setOpenEid(String value) {
            put("openEid", value);
        }

        public void setNetworkId(String value) {
            put("networkId", value);
        }
    }
}
