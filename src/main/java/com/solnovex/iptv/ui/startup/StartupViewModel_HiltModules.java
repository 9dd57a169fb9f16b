/*
 * Registers StartupViewModel with Hilt. BindsModule places the view model in a ViewModel map keyed
 * by its class name, and KeyModule puts that same name into a string set.
 */
package com.solnovex.iptv.ui.startup;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Metadata for the Hilt modules that help generate {@link StartupViewModel}.
 */
public final class StartupViewModel_HiltModules {
  private StartupViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key string is repeated in KeyModule.provide. If the two ever differ, the map entry and
     * the set entry no longer name the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.startup.StartupViewModel")
    public abstract ViewModel binds(StartupViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solnovex.iptv.ui.startup.StartupViewModel";
    }
  }
}
