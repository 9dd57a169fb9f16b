/*
 * Stores the ProfileViewModel class name, used as a string map key, so the class need not be
 * loaded.
 */
package com.solnovex.iptv.ui.screens.profile;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.profile.ProfileViewModel";

  /**
   * Keeps the ProfileViewModel type referenced so a shrinker keeps that class.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static ProfileViewModel keepFieldType;
}
