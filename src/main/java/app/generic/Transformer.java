/*
 * Declares an empty generic interface; no member uses its type parameter T.
 */
package app.generic;

public interface Transformer<T> {
}
