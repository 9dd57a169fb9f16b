/*
 * Extends IInterface without adding methods, so implementers still supply asBinder.
 */
package cast.api;

import android.os.IInterface;

public interface CastCallbackInterface extends IInterface {}
