/*
 * Registers the profile screen's view model with Dagger. KeyModule adds its class name to a string
 * set, and BindsModule maps that same name to the injected instance.
 */
package com.solnovex.iptv.ui.screens.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solnovex.iptv.ui.screens.profile.ProfileViewModel";
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * If this map key drifted from the string in KeyModule, the set entry would no longer match
     * any bound ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.screens.profile.ProfileViewModel")
    public abstract ViewModel binds(ProfileViewModel vm);
  }
}
