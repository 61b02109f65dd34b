package app.sequence

import java.util.concurrent.atomic.AtomicReference

/**
 * A sequence that can be iterated no more than once.
 *
 * Wraps some other sequence and has [iterator] functioning normally on the first invocation, but
 * throwing an [IllegalStateException] on all subsequent.
 */
internal class ConstrainedOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {

    private val sequenceRef = AtomicReference(sequence)

    /**
     * getAndSet(null) hands the wrapped sequence to exactly one caller, even across threads; every
     * later call gets null and throws.
     */
    override fun iterator(): Iterator<T> =
        sequenceRef.getAndSet(null)?.iterator()
            ?: throw IllegalStateException("This sequence can be consumed only once.")

}
