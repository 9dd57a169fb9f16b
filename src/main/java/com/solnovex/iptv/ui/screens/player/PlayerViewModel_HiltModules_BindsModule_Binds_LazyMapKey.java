/*
 * Holds the PlayerViewModel class name as a string key for a lazily keyed view-model map.
 */
package com.solnovex.iptv.ui.screens.player;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.player.PlayerViewModel";

  /**
   * Referencing the type keeps the named class present after shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static PlayerViewModel keepFieldType;
}
