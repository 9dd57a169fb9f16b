/*
 * Single-method interface, so a lambda or method reference can implement execute.
 */
package callbacks;

public interface CallbackRunnable {
  void execute();
}
