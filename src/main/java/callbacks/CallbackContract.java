/*
 * Interface with no members, usable purely as a type tag.
 */
package callbacks;

public interface CallbackContract {}
