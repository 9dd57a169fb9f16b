/*
 * Holds the lazy map key of the DetailsViewModel KeyModule entry as a fully qualified class name.
 */
package com.solnovex.iptv.ui.screens.details;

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
public final class DetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Must match the BindsModule key string so the key set and the view-model map agree.
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.details.DetailsViewModel";

  @KeepFieldType
  static DetailsViewModel keepFieldType;
}
