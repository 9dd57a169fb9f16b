/*
 * Deprecated empty interface; code that uses it gets compiler deprecation warnings.
 */
package cast.api;

@Deprecated
public interface DeprecatedCastContract {}
