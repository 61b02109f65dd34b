package user;

import pk.ChatIdChecker;

/**
 * Whom an id names: a public or service account's "person", whose chat is of type 3.
 */
public class UserUtils {
    public static boolean isPersonChat(String id) {
        return ChatIdChecker.isPublicId(id) || ChatIdChecker.isServiceId(id);
    }
}
