/*
 * Deprecated interface with no members; references to it produce warnings.
 */
package markers.contract;

@Deprecated
public interface DeprecatedContractThree {
}
