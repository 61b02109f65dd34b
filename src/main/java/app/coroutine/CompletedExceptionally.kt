package app.coroutine

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Completed state that carries an exception.
 *
 * @param handled whether [cause] is already marked as handled
 */
internal open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    @Volatile
    private var _handled = if (handled) 1 else 0

    val isHandled: Boolean get() = _handled != 0

    /**
     * Succeeds only for the first caller; later calls, or an instance created with handled = true,
     * return false.
     */
    fun markHandled(): Boolean = HANDLED_UPDATER.compareAndSet(this, 0, 1)

    override fun toString(): String = "${DebugNames.simpleName(this)}[$cause]"

    companion object {
        private val HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
