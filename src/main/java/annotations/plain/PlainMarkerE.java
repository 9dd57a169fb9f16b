package annotations.plain;

/**
 * Annotation with no elements, using default class-file retention.
 */
public @interface PlainMarkerE {}
