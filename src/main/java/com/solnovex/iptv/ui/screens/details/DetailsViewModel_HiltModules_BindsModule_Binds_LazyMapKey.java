/*
 * Holds the lazy map key of the DetailsViewModel BindsModule binding as a fully qualified class
 * name.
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
public final class DetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // As a plain string, this key must be updated if DetailsViewModel is renamed or moved.
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.details.DetailsViewModel";

  @KeepFieldType
  static DetailsViewModel keepFieldType;
}
