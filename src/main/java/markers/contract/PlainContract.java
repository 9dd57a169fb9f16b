/*
 * Interface with no members, serving only as a type.
 */
package markers.contract;

public interface PlainContract {
}
