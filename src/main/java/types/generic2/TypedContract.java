/*
 * Passes its own type parameter T straight to GenericBase and adds no members.
 */
package types.generic2;

public interface TypedContract<T> extends GenericBase<T> {}
