package annotations.plain;

/**
 * Element-less annotation; default retention hides it from reflection.
 */
public @interface PlainMarkerF {}
