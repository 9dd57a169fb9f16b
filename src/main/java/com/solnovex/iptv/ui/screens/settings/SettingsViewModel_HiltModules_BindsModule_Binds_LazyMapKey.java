/*
 * Records the SettingsViewModel class name so a lazily keyed map can use it without loading the
 * class.
 */
package com.solnovex.iptv.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.settings.SettingsViewModel";

  /**
   * The declared type keeps SettingsViewModel in the build after shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static SettingsViewModel keepFieldType;
}
