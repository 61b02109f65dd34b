package app.coroutine

/**
 * A named marker value, compared by identity; its name is what toString gives.
 */
internal class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
