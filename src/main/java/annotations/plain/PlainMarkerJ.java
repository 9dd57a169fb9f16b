package annotations.plain;

/**
 * Element-less annotation; without Retention it stays out of reflection.
 */
public @interface PlainMarkerJ {}
