package query

import android.net.Uri

/**
 * Builds a URI query ("a=1&b=2") from parameters, each name and value encoded; a null value is
 * given as empty.
 */
object QueryBuilder {

    @JvmStatic
    fun buildQuery(parameters: Map<String, Any?>): String {
        return parameters.entries.joinToString("&") { (key, value) ->
            Uri.encode(key) + "=" + Uri.encode(value?.toString() ?: "")
        }
    }
}
