/*
 * Stores VodViewModel's class name as a string key for a lazily keyed map of view models.
 */
package com.solnovex.iptv.ui.screens.vod;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class VodViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.vod.VodViewModel";

  /**
   * The field's type keeps VodViewModel from being stripped during shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static VodViewModel keepFieldType;
}
