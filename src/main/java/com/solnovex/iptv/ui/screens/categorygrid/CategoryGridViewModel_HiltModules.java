/*
 * Registers CategoryGridViewModel with Hilt's view-model lookup through two modules sharing one
 * lazy class key. BindsModule, in ViewModelComponent, maps the view model into the
 * HiltViewModelMap typed as c1. KeyModule, in ActivityRetainedComponent, adds the same key to the
 * KeySet, so the class can be found before an instance is made.
 */
package com.solnovex.iptv.ui.screens.categorygrid;

import androidx.lifecycle.c1;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = CategoryGridViewModel.class
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CategoryGridViewModel_HiltModules {
  private CategoryGridViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CategoryGridViewModel.class)
    @HiltViewModelMap
    public abstract c1 binds(CategoryGridViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CategoryGridViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returns the constant true, so each set entry carries only its key.
      return true;
    }
  }
}
