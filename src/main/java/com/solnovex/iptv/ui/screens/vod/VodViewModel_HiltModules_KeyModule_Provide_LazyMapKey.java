/*
 * Gives VodViewModel's qualified name as the lazy key for the provision map of view models.
 */
package com.solnovex.iptv.ui.screens.vod;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class VodViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.vod.VodViewModel";

  /**
   * Declaring this type keeps VodViewModel present after shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static VodViewModel keepFieldType;
}
