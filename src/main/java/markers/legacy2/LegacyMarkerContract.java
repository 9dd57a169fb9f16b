/*
 * Deprecated interface with no members; using it draws deprecation warnings.
 */
package markers.legacy2;

@Deprecated
public interface LegacyMarkerContract {}
