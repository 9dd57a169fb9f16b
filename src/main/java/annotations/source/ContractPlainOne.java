/*
 * Empty interface with no methods; implementing it only adds a type.
 */
package annotations.source;

public interface ContractPlainOne {
}
