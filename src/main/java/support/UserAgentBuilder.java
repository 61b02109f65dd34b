package support;

import common.ResourceUtils;

/**
 * The part that the app puts before the web view's own user agent: the app, its version and the
 * font scale that pages should use.
 */
public class UserAgentBuilder {
    public static String build(float fontScale) {
        return "Cloudhub/" + ResourceUtils.AppVersion.getVersionName() + " fontScale/" + fontScale + " ";
    }
}
