package annotations.plain;

/**
 * Element-less annotation with default CLASS retention, absent from runtime reflection.
 */
public @interface PlainMarkerB {}
