package annotations.plain;

/**
 * Element-less annotation; reflection at run time cannot read it.
 */
public @interface PlainMarkerL {}
