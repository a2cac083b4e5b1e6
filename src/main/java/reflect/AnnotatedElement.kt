/*
 * Exposes the list of Java annotations present on an element.
 */
package reflect

import java.lang.annotation.Annotation

interface AnnotatedElement {
    val annotations: List<Annotation>
}
