/*
 * Abstract class with no members, instantiable only through subclasses.
 */
package types.base;

public abstract class AbstractBase {
}
