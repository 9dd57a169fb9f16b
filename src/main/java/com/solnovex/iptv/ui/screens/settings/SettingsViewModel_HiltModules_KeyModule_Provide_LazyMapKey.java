/*
 * Holds the SettingsViewModel name as the lazy class key for the map that provides view models.
 */
package com.solnovex.iptv.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.settings.SettingsViewModel";

  /**
   * Its type pins SettingsViewModel so shrinking does not remove the class named above.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static SettingsViewModel keepFieldType;
}
