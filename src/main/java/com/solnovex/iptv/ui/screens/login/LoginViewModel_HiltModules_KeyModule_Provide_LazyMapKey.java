/*
 * Keeps LoginViewModel's fully qualified name as the string key for its lazy class-keyed key-set
 * entry, next to a field typed as that class.
 */
package com.solnovex.iptv.ui.screens.login;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static LoginViewModel keepFieldType;

  /**
   * This string must equal the one used by the binds entry, or the two map entries would not line
   * up.
   */
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.login.LoginViewModel";
}
