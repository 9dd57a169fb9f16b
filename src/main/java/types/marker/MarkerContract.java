/*
 * Interface with no members, usable only as a type tag.
 */
package types.marker;

public interface MarkerContract {
}
