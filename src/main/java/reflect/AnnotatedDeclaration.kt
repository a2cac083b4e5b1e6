/*
 * Marks a declaration whose annotations are exposed through AnnotatedElement.
 */
package reflect

interface AnnotatedDeclaration : AnnotatedElement
