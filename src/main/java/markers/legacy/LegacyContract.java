/*
 * Deprecated empty interface; the compiler flags each use with a warning.
 */
package markers.legacy;

@Deprecated
public interface LegacyContract {
}
