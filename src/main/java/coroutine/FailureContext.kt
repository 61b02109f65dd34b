/*
 * A coroutine context element carrying a Throwable, looked up in a context through the FailureKey
 * companion.
 */
package coroutine

import kotlin.coroutines.CoroutineContext

class FailureContext(@JvmField val failure: Throwable) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> = FailureKey

    companion object FailureKey : CoroutineContext.Key<FailureContext>
}
