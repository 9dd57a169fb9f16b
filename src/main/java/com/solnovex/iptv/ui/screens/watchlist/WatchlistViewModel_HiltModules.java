/*
 * Registers WatchlistViewModel with Hilt. The abstract BindsModule adds the view model to a
 * string-keyed ViewModel map, and KeyModule adds its fully qualified class name to a string set.
 */
package com.solnovex.iptv.ui.screens.watchlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Metadata for the Hilt modules that help generate {@link WatchlistViewModel}.
 */
public final class WatchlistViewModel_HiltModules {
  private WatchlistViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey text must equal what KeyModule.provide returns. Both strings also have to
     * track the real package and class name of WatchlistViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.screens.watchlist.WatchlistViewModel")
    public abstract ViewModel binds(WatchlistViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solnovex.iptv.ui.screens.watchlist.WatchlistViewModel";
    }
  }
}
