package annotations.plain;

/**
 * Element-less annotation with default CLASS retention and no elements.
 */
public @interface PlainMarkerH {}
