/*
 * Abstract Binder that is also a ServiceContract and IInterface, with DEFAULT_CODE zero, assigned
 * in a static block.
 */
package binder.service;

import android.os.Binder;
import android.os.IInterface;

public abstract class ServiceBinder extends Binder implements ServiceContract, IInterface {

  public static final int DEFAULT_CODE;

  static {
    DEFAULT_CODE = 0;
  }
}
