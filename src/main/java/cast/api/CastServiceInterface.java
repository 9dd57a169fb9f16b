/*
 * IInterface extension with no own methods; asBinder remains the requirement.
 */
package cast.api;

import android.os.IInterface;

public interface CastServiceInterface extends IInterface {}
