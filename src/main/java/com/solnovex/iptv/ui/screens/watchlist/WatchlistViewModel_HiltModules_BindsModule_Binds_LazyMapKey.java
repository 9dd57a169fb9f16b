/*
 * Holds the WatchlistViewModel class name as a string key so a lazily keyed map need not load the
 * class.
 */
package com.solnovex.iptv.ui.screens.watchlist;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class WatchlistViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.watchlist.WatchlistViewModel";

  /**
   * Its type keeps WatchlistViewModel from being removed by shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static WatchlistViewModel keepFieldType;
}
