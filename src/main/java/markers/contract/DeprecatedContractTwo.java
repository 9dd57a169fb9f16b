/*
 * Empty interface marked Deprecated, so the compiler warns wherever it is used.
 */
package markers.contract;

@Deprecated
public interface DeprecatedContractTwo {
}
