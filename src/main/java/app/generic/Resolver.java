/*
 * Declares an empty resolver interface with no methods to implement.
 */
package app.generic;

public interface Resolver {
}
