/*
 * Holds the lazy map key of the HomeViewModel BindsModule binding as a fully qualified class name.
 */
package com.solnovex.iptv.ui.screens.home;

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
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // As a plain string, this key must follow any rename or move of HomeViewModel.
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.home.HomeViewModel";

  @KeepFieldType
  static HomeViewModel keepFieldType;
}
