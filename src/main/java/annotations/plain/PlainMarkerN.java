package annotations.plain;

/**
 * Element-less annotation using the default CLASS retention policy.
 */
public @interface PlainMarkerN {}
