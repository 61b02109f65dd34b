/*
 * A minimal cold-stream contract: a source pushes its values into the collector it is given when
 * collect runs.
 */
package flow

import kotlinx.coroutines.InternalCoroutinesApi

interface Flow<out T> {
    @InternalCoroutinesApi
    suspend fun collect(collector: FlowCollector<T>)
}
