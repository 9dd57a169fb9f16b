/*
 * Generic interface with one type parameter and no members.
 */
package types.generic;

public interface GenericContract<T> {}
