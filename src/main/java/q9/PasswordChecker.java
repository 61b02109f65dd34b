package q9;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import util.SpStore;

/**
 * Checks the signed-in user's password on the device: sign-in keeps a salted, stretched digest of it
 * (PBKDF2), never the password itself.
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
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
