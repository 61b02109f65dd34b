/*
 * Adds to Job a method that produces this job's CancellationException; the ERROR deprecation level
 * turns any use of it into a compile error.
 */
package app.coroutine

import java.util.concurrent.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

@InternalCoroutinesApi
@Deprecated("This is internal API and may be removed in the future releases", level = DeprecationLevel.ERROR)
public interface CancellableJob : Job {
    @InternalCoroutinesApi
    public fun createCancellationException(): CancellationException
}
