/*
 * Given an Android Context, supplies cast options and a raw list of extra session providers.
 */
package cast.api;

import android.content.Context;

import java.util.List;

public interface SessionProviderSource {
  CastOptions getCastOptions(Context context);

  List getAdditionalSessionProviders(Context context);
}
