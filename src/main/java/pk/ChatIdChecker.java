package pk;

/**
 * The kinds of chat ids: a public account's id starts with "XT-" (or "xt-"), a service account's
 * with "EXT_".
 */
public class ChatIdChecker {
    public static boolean isPublicId(String id) {
        return id != null && id.regionMatches(true, 0, "XT-", 0, 3);
    }

    public static boolean isServiceId(String id) {
        return id != null && id.startsWith("EXT_");
    }
}
