/*
 * Annotation with no elements and default class-file retention.
 */
package markers.contract;

public @interface PlainMarker {
}
