/*
 * Formats the string resource with this id using the given arguments.
 */
package app.util.ext

import common.ResourceUtils

fun Int.format(vararg str: String): String {
    return ResourceUtils.getString(this, *str)
}
