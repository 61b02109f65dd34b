/*
 * Marks a descriptor that exposes annotations; it only extends AnnotatedElement.
 */
package meta.descriptors

interface AnnotatedDescriptor : AnnotatedElement
