/*
 * Holds the lazy map key of the CategoryGridViewModel BindsModule binding as a fully qualified
 * class name.
 */
package com.solnovex.iptv.ui.screens.categorygrid;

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
public final class CategoryGridViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Because this key is a plain string, it must follow any rename or package move of the class.
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.categorygrid.CategoryGridViewModel";

  @KeepFieldType
  static CategoryGridViewModel keepFieldType;
}
