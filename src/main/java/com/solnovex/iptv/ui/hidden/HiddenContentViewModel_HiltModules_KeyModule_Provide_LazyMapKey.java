/*
 * Holds the lazy map key of the KeyModule entry as a fully qualified class name.
 */
package com.solnovex.iptv.ui.hidden;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HiddenContentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // This must match the BindsModule key exactly, or the key set and the view-model map would
  // disagree.
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.hidden.HiddenContentViewModel";

  @KeepFieldType
  static HiddenContentViewModel keepFieldType;
}
