/*
 * Registers VodViewModel with Hilt. BindsModule maps the view model under its class-name key in a
 * ViewModel map, and KeyModule contributes that same name to a string set.
 */
package com.solnovex.iptv.ui.screens.vod;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Metadata for the Hilt modules that help generate {@link VodViewModel}.
 */
public final class VodViewModel_HiltModules {
  private VodViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must stay identical to the string returned by KeyModule.provide. A moved or
     * renamed VodViewModel needs both updated.
     */
    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.screens.vod.VodViewModel")
    public abstract ViewModel binds(VodViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solnovex.iptv.ui.screens.vod.VodViewModel";
    }
  }
}
