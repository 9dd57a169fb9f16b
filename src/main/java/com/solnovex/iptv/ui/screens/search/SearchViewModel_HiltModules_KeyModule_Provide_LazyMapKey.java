/*
 * Provides SearchViewModel's qualified name as the string key used by lazily keyed maps.
 */
package com.solnovex.iptv.ui.screens.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.search.SearchViewModel";

  /**
   * The field type keeps SearchViewModel from being dropped when unused code is stripped.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static SearchViewModel keepFieldType;
}
