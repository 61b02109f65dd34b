package app.sequence

/**
 * Covariant, so a Sequence<Int> can be used where a Sequence<Number> is expected.
 */
interface Sequence<out T> {
    /**
     * Returns an iterator over elements of this sequence.
     */
    @Suppress("EXTENSION_SHADOWED_BY_MEMBER")
    public operator fun iterator(): Iterator<T>
}
