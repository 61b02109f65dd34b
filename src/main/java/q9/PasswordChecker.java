package q9;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import util.SpStore;

/**
 * Checks the signed-in user's password on the device: sign-in keeps a salted digest of it, never
 * the password itself.
 */
public class PasswordChecker {
    private static final SpStore store = new SpStore("melvenix_user");

    /** Kept at each sign-in. */
    public static void savePassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.getEncoder().encodeToString(salt);
        store.putString("passwordSalt", saltText);
        store.putString("passwordDigest", digest(saltText, password));
    }

    /** Whether the password is the one the user signed in with; false when none was kept. */
    public static boolean verifyPassword(String password) {
        String salt = store.getString("passwordSalt", "");
        return password != null && !salt.isEmpty() && digest(salt, password).equals(store.getString("passwordDigest", ""));
    }

    private static String digest(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
