package app.coroutine

/**
 * Short names of objects for toString and logs.
 */
internal object DebugNames {
    fun simpleName(any: Any): String = any.javaClass.simpleName
}
