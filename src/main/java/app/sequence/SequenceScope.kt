package app.sequence

import kotlin.SinceKotlin
import kotlin.coroutines.RestrictsSuspension

/**
 * Scope whose suspending functions yield values to an [Iterator] being built.
 */
@RestrictsSuspension
@SinceKotlin("1.3")
internal abstract class SequenceScope<in T> {
    /**
     * Yields a value to the [Iterator] being built.
     */
    abstract suspend fun yield(value: T)

    /**
     * Yields an [Iterator] of values to the [Iterator] being built.
     */
    abstract suspend fun yieldAll(iterator: Iterator<T>)

    /**
     * Yields a [Sequence] of values to the [Iterator] being built.
     */
    suspend fun yieldAll(sequence: Sequence<T>) = yieldAll(sequence.iterator())
}
