/*
 * Treats a null collection exactly like an empty one.
 */
package hj;

import java.util.Collection;

/**
 * Checks on lists.
 */
public class ListUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
