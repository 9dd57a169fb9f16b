/*
 * Declares an empty deprecated marker interface with no methods to implement.
 */
package app.accessibility;

@Deprecated
public interface LegacyMarker {
}
