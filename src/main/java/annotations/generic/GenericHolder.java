/*
 * Generic interface with one type parameter and no members.
 */
package annotations.generic;

public interface GenericHolder<T> {}
