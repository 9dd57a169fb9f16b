/*
 * Supplies the PlayerViewModel class name as the string key for the lazily keyed provision map.
 */
package com.solnovex.iptv.ui.screens.player;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.player.PlayerViewModel";

  /**
   * The field's type ties the string to a real class that shrinking keeps.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static PlayerViewModel keepFieldType;
}
