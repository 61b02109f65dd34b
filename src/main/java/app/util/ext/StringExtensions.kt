/*
 * String helpers for URLs, null-like text and the current user; a nullable receiver yields an
 * empty string or false instead of failing.
 */
package app.util.ext

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import config.Constants

fun String.toDefaultUrl(): String {
    return UrlUtils.buildUrl(this)
}

fun String?.normalizeNullString(): String {
    return when {
        this == null -> ""
        // Only these three spellings count, so "nULL" is returned unchanged.
        this == "null" || this == "Null" || this == "NULL" -> ""
        else -> this
    }
}

fun String?.endsWithOuterEnding(): Boolean {
    return this?.endsWith(Constants.OUTER_ENDING) == true
}

fun String?.isCurrentUser(): Boolean {
    return if (this.isNullOrEmpty()) false else Me.get().isCurrentMe(this)
}
