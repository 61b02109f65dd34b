package app.util.ext

import android.os.Bundle
import java.io.Serializable

/** Turns the Flutter side's maps into extras and extras back into maps; a nested map is a nested bundle. */
object BundleConverter {

    @Suppress("UNCHECKED_CAST")
    fun toBundle(map: Map<String, Any?>): Bundle {
        val bundle = Bundle()
        for ((key, value) in map) {
            when (value) {
                is Map<*, *> -> bundle.putBundle(key, toBundle(value as Map<String, Any?>))
                is Serializable? -> bundle.putSerializable(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    fun toMap(bundle: Bundle): Map<String, Any?> =
        bundle.toMap().mapValues { (_, value) -> if (value is Bundle) toMap(value) else value }
}
