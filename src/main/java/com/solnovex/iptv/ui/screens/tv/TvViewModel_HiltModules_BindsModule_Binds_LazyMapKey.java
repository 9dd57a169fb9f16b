/*
 * Holds TvViewModel's class name as a string key for a lazily keyed view-model map.
 */
package com.solnovex.iptv.ui.screens.tv;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class TvViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.tv.TvViewModel";

  /**
   * Its type keeps TvViewModel present when shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static TvViewModel keepFieldType;
}
