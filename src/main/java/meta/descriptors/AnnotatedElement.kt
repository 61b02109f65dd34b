/*
 * Gives a described element a read-only list of its Java annotations.
 */
package meta.descriptors

import java.lang.annotation.Annotation

interface AnnotatedElement {
    val annotations: List<Annotation>
}
