/*
 * Adds nothing to IInterface, so implementers supply asBinder only.
 */
package cast.api;

import android.os.IInterface;

public interface CastSessionInterface extends IInterface {}
