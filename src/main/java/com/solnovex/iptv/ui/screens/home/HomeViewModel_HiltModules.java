/*
 * Registers HomeViewModel with Dagger in two halves: BindsModule puts it into a map of ViewModel
 * keyed by its class name, and KeyModule adds that same name to a set of Strings.
 */
package com.solnovex.iptv.ui.screens.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.screens.home.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Has to stay identical to the StringKey above, so that the key set and the ViewModel map
      // agree on HomeViewModel.
      return "com.solnovex.iptv.ui.screens.home.HomeViewModel";
    }
  }
}
