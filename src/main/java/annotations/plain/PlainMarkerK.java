package annotations.plain;

/**
 * Annotation with no elements and default class-file retention.
 */
public @interface PlainMarkerK {}
