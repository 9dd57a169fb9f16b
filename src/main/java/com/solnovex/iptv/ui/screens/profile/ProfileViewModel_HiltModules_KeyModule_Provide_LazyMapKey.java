/*
 * Gives the ProfileViewModel class name as the lazy key for the provision map of view models.
 */
package com.solnovex.iptv.ui.screens.profile;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.profile.ProfileViewModel";

  /**
   * Its declared type keeps ProfileViewModel from being removed during shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static ProfileViewModel keepFieldType;
}
