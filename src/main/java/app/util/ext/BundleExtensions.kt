package app.util.ext

import android.os.Bundle

/**
 * The bundle's entries as a map that the caller may change.
 */
fun Bundle.toMap(): MutableMap<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    for (key in keySet()) {
        @Suppress("DEPRECATION")
        map[key] = get(key)
    }
    return map
}
