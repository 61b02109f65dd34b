package erp;

import java.util.HashMap;
import java.util.Map;

/**
 * Badge entries of ERP tenants, by ERP id. No ERP tenant is configured in this build, so find
 * returns null.
 */
public class BadgeRegistry {

    public static class BadgeEntry {
        public final int id;

        public BadgeEntry(int id) {
            this.id = id;
        }
    }

    private static final Map<String, BadgeEntry> ENTRIES = new HashMap<>();

    public static BadgeEntry find(String erpId) {
        return ENTRIES.get(erpId);
    }
}
