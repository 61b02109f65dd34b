/*
 * Holds a resumed continuation's result with its cancellation callbacks; a non-null cancelCause
 * marks it cancelled, and invokeHandlers passes the cancel handler, then the onCancellation
 * lambda, to the given continuation.
 */
package app.coroutine

internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    val isCancelled: Boolean get() = cancelCause != null

    fun invokeHandlers(cancellationInvoker: CancellableContinuationImpl<*>, cause: Throwable) {
        cancelHandler?.let { cancellationInvoker.callCancelHandler(it, cause) }
        onCancellation?.let { cancellationInvoker.callOnCancellation(it, cause) }
    }
}
