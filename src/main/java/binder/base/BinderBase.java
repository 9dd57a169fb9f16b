/*
 * Abstract Binder that implements BinderContract; DEFAULT_CODE is zero, and because a static block
 * assigns it, other classes do not inline it.
 */
package binder.base;

import android.os.Binder;

public abstract class BinderBase extends Binder implements BinderContract {

  public static final int DEFAULT_CODE;

  static {
    DEFAULT_CODE = 0;
  }
}
