/*
 * Declares an empty marker interface; implementing it adds no methods.
 */
package app.accessibility;

public interface Tagged {
}
