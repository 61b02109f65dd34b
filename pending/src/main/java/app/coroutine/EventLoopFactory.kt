package app.coroutine

/**
 * Creates an event loop bound to the current thread.
 */
internal fun createEventLoop(): EventLoopBase = ThreadEventLoop(Thread.currentThread())
