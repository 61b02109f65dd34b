@file:JvmName("OuterEnding")

package strings

import config.Constants

/** Whether the id is an external person's (ends in "_ext"). */
fun String.endsWithOuterEnding(): Boolean = endsWith(Constants.OUTER_ENDING)

/** "" for null and for the text "null". */
fun String?.normalizeNullString(): String = if (this == null || this == "null") "" else this
