package annotations.plain;

/**
 * Element-less annotation; no Retention means class-file retention only.
 */
public @interface PlainMarkerD {}
