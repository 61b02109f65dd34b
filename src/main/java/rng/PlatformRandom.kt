package rng

import kotlin.random.Random

/**
 * The platform's default random source (java.util.Random) as a Kotlin Random.
 */
class PlatformRandom : Random() {
    private val impl = java.util.Random()

    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = impl.nextInt()
}
