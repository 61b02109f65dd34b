/*
 * Holds an exception and rethrows it from every emit, which ends any flow feeding this collector;
 * it must be assigned before the first emit.
 */
package flow

class ExceptionCollector : FlowCollector<Any?> {

    lateinit var exception: Throwable

    override suspend fun emit(value: Any?) {
        throw exception
    }
}
