/*
 * Wraps an API method name with its Bundle arguments, which are read back as strings.
 */
package router.api

import android.os.Bundle

class RouterRequestData(val method: String, private val arguments: Bundle) {
    fun getArgument(key: String?): String? {
        return arguments.getString(key)
    }
}
