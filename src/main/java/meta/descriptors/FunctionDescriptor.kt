/*
 * Describes a function returning R as both a Descriptor and a Function, with flags for its Kotlin
 * modifiers.
 */
package meta.descriptors

interface FunctionDescriptor<R:Any?> : Descriptor<R>, Function<R> {

    val isExternal: Boolean

    override val isSuspend: Boolean

    val isInfix: Boolean

    val isInline: Boolean

    val isOperator: Boolean
}
