/*
 * Supplies the WatchlistViewModel class name as the lazy key in the map that provides view models.
 */
package com.solnovex.iptv.ui.screens.watchlist;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class WatchlistViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.watchlist.WatchlistViewModel";

  /**
   * The field type ties the name above to a class that shrinking retains.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static WatchlistViewModel keepFieldType;
}
