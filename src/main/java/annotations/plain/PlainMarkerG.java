package annotations.plain;

/**
 * Annotation with no elements; reflection cannot see it.
 */
public @interface PlainMarkerG {}
