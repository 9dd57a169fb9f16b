package annotations.plain;

/**
 * Annotation with no elements; default retention keeps it from reflection.
 */
public @interface PlainMarkerC {}
