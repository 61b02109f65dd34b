/*
 * Joins ParamOperationBase with annotation access for a non-null type T and adds nothing else.
 */
package meta.descriptors

interface AnnotatedType<T : Any> : ParamOperationBase, AnnotatedElement
