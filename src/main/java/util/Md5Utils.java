/*
 * Encrypts and decrypts bytes with a DES key through javax.crypto. Both public methods pass their
 * mode to one helper, which builds the cipher for the given transformation, initialises it and
 * finishes in one call.
 */
package util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of the HTTP-DNS query and reply.
 */
public final class Md5Utils {
    public static byte[] encrypt(byte[] data, byte[] key, String transformation, byte[] iv) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data, key, transformation, iv);
    }

    public static byte[] decrypt(byte[] data, byte[] key, String transformation, byte[] iv) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data, key, transformation, iv);
    }

    /**
     * DESKeySpec uses the first 8 bytes of key and throws InvalidKeyException when fewer are
     * given. A null iv initialises the cipher without parameters, as modes without an IV such as
     * ECB need.
     */
    private static byte[] run(int mode, byte[] data, byte[] key, String transformation, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                iv == null ? null : new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
