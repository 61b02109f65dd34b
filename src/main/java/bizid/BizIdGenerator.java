package bizid;

import java.util.UUID;

/**
 * A new id for an upload of the given business ("avatar", ...).
 */
public class BizIdGenerator {

    public static String generate(String biz) {
        return biz + "_" + UUID.randomUUID();
    }
}
