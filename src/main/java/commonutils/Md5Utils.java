package commonutils;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * MD5 of files.
 */
public class Md5Utils {

    /**
     * The file's MD5 in hex; "" when it cannot be read.
     */
    public static String encryptMD5File2String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return DigestUtils.md5Hex(in);
        } catch (IOException e) {
            return "";
        }
    }
}
