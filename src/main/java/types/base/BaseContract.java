/*
 * Empty interface; implementing it adds a type and nothing else.
 */
package types.base;

public interface BaseContract {
}
