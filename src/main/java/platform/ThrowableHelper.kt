/*
 * addSuppressed attaches one throwable to another by calling a Throwable.addSuppressed method
 * found through reflection, and it does nothing if no such method exists. defaultRandom returns a
 * new PlatformRandom on each call. The lookup runs once, when the private Reflection object is
 * first used.
 */
package platform

import java.lang.reflect.Method

import kotlin.random.Random

import rng.PlatformRandom

public open class ThrowableHelper {
    public open fun addSuppressed(cause: Throwable, exception: Throwable) {
        Reflection.addSuppressedMethod?.invoke(cause, exception)
    }

    public open fun defaultRandom(): Random = PlatformRandom()

    private object Reflection {
        @JvmField
        val addSuppressedMethod: Method?
        @JvmField
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
