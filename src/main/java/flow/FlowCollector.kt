/*
 * The receiving side of Flow: collect hands each value to emit, which may suspend.
 */
package flow

interface FlowCollector<in T> {
    suspend fun emit(value: T)
}
