/*
 * Annotation with no elements; without Retention it defaults to class-file retention.
 */
package annotations.misc;

public @interface MiscAnnotation {}
