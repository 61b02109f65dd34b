package app.sequence

/**
 * A sequence that returns the values from the underlying [sequence] that are returned by
 * the specified [transformer] function.
 */
internal class TransformingSequence<T, R>
constructor(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {
    /**
     * Each call wraps a fresh source iterator; transformer runs lazily, once per next(), and never
     * in hasNext().
     */
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        private val iterator = sequence.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
