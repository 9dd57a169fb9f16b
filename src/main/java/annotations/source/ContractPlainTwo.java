/*
 * Empty interface; implementers gain a type but no required methods.
 */
package annotations.source;

public interface ContractPlainTwo {
}
