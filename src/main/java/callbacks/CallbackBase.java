/*
 * Abstract class with no members; only subclasses can be instantiated.
 */
package callbacks;

public abstract class CallbackBase {}
