/*
 * Registers TvViewModel with Hilt in two parts. BindsModule puts the view model into a
 * string-keyed ViewModel map, and KeyModule adds the matching class-name string to a string set.
 */
package com.solnovex.iptv.ui.screens.tv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Metadata for the Hilt modules that help generate {@link TvViewModel}.
 */
public final class TvViewModel_HiltModules {
  private TvViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key is the same string that KeyModule returns, so renaming or moving TvViewModel means
     * changing both.
     */
    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.screens.tv.TvViewModel")
    public abstract ViewModel binds(TvViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solnovex.iptv.ui.screens.tv.TvViewModel";
    }
  }
}
