/*
 * IInterface subtype adding no methods; implementers must provide asBinder.
 */
package cast.api;

import android.os.IInterface;

public interface CastIInterface extends IInterface {}
