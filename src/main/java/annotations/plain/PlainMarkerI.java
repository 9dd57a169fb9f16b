package annotations.plain;

/**
 * Annotation with no elements, kept only in class files.
 */
public @interface PlainMarkerI {}
