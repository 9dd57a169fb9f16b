/*
 * Generic interface with two type parameters and no members.
 */
package types.generic;

public interface GenericPairContract<T, V> {}
