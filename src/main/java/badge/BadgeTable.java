package badge;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The badge entries in use for the session; entry 0 is the default one.
 */
public class BadgeTable {

    private static final BadgeTable INSTANCE = new BadgeTable();

    private final Set<Integer> entries = new LinkedHashSet<>();

    public static BadgeTable getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(int id) {
        return entries.contains(id);
    }

    public synchronized void add(int id) {
        entries.add(id);
    }

    public void addDefault() {
        add(0);
    }
}
