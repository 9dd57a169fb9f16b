package annotations.plain;

/**
 * Annotation with no elements, retained only in class files.
 */
public @interface PlainMarkerM {}
