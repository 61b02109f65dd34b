package app.coroutine

private val REMOVED_TASK = Symbol("REMOVED_TASK")

private val CLOSED_EMPTY = Symbol("CLOSED_EMPTY")

/**
 * Converts milliseconds to nanoseconds, saturating at [Long.MAX_VALUE]; non-positive values give 0.
 */
public fun millisToNanos(timeMillis: Long): Long {
    return if (timeMillis > 0) {
        // At or above Long.MAX_VALUE / 1_000_000 the product would overflow, so it saturates; 5
        // gives 5_000_000.
        if (timeMillis >= Long.MAX_VALUE / 1_000_000) Long.MAX_VALUE else timeMillis * 1_000_000
    } else {
        0
    }
}

internal fun closedEmpty(): Symbol = CLOSED_EMPTY

internal fun removedTask(): Symbol = REMOVED_TASK
