/*
 * Registers HiddenContentViewModel with Hilt's view-model lookup through two modules that share
 * one lazy class key. BindsModule, installed in ViewModelComponent, puts the view model into the
 * HiltViewModelMap typed as c1. KeyModule, installed in ActivityRetainedComponent, adds the same
 * key to the KeySet, so the class can be found before any instance exists.
 */
package com.solnovex.iptv.ui.hidden;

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
    topLevelClass = HiddenContentViewModel.class
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HiddenContentViewModel_HiltModules {
  private HiddenContentViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HiddenContentViewModel.class)
    @HiltViewModelMap
    public abstract c1 binds(HiddenContentViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HiddenContentViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is the constant true, so each entry in the set carries only its key.
      return true;
    }
  }
}
