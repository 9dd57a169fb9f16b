package annotations.plain;

/**
 * Element-less annotation; with no Retention, runtime reflection cannot see it.
 */
public @interface PlainMarkerA {}
