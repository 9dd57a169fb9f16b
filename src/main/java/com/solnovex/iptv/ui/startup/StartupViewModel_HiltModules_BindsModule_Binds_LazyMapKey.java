/*
 * Keeps StartupViewModel's class name as a string key for a lazily keyed view-model map.
 */
package com.solnovex.iptv.ui.startup;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class StartupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.startup.StartupViewModel";

  /**
   * Its type keeps StartupViewModel present when code is shrunk.
   */
  @KeepFieldType
  @SuppressWarnings("unused")
  static StartupViewModel keepFieldType;
}
