/*
 * Supplies TvViewModel's qualified name as the string key for the lazily keyed provision map.
 */
package com.solnovex.iptv.ui.screens.tv;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class TvViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.tv.TvViewModel";

  /**
   * The field's type keeps TvViewModel when code is shrunk.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static TvViewModel keepFieldType;
}
