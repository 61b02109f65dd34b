package bizhost;

/**
 * The host that serves a business's files. Only a mixed-cloud deployment keeps files on other
 * hosts (cloud.MixedCloudChecker); this build talks to one server, so every business's files come
 * from the app's own host, which null stands for.
 */
public class BizHostResolver {

    public static String getUpdateHost(String bizKey) {
        return null;
    }
}
