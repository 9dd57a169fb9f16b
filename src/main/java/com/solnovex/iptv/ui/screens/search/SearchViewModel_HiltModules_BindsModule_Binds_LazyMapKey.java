/*
 * Keeps SearchViewModel's class name as a string key for a lazily keyed view-model map.
 */
package com.solnovex.iptv.ui.screens.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.search.SearchViewModel";

  /**
   * Only its type matters: it keeps SearchViewModel present after shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static SearchViewModel keepFieldType;
}
