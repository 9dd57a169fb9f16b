/*
 * Provides StartupViewModel's qualified name as the string key for lazily keyed provision.
 */
package com.solnovex.iptv.ui.startup;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class StartupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.startup.StartupViewModel";

  /**
   * Declaring this type keeps StartupViewModel from being stripped during shrinking.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static StartupViewModel keepFieldType;
}
