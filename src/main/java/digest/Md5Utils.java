package digest;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 digests as lower-case hex text.
 */
public class Md5Utils {

    public static String md5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
