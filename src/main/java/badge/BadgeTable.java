package badge;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The badge entries in use for the session; entry 0 is the default one. An entry can badge a
 * launcher icon of its own when launcherClasses names that icon's activity at the entry's id.
 */
public class BadgeTable {

    public static String[] launcherClasses = {};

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

    public synchronized boolean isSupported(int id) {
        return entries.contains(id) && id < launcherClasses.length;
    }

    public void addDefault() {
        add(0);
    }
}
