/*
 * Abstract base; each concrete subclass must implement one method returning a Throwable.
 */
package futures.base;

public abstract class FailureAwareFuture {
  public abstract Throwable tryInternalFastPathGetFailure();
}
