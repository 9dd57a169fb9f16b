/*
 * Deprecated empty interface; using it triggers compiler deprecation warnings.
 */
package markers.contract;

@Deprecated
public interface DeprecatedContract {
}
