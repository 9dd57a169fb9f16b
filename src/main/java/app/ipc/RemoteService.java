/*
 * Declares a service interface extending IInterface, adding no methods beyond what IInterface
 * requires.
 */
package app.ipc;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
