/*
 * Makes the search screen's view model known to Dagger by adding its class name to a string set
 * and binding the instance under that name in a ViewModel map.
 */
package com.solnovex.iptv.ui.screens.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SearchViewModel_HiltModules {
  private SearchViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Joins the set of view-model keys. Its value must stay equal to the StringKey below.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.solnovex.iptv.ui.screens.search.SearchViewModel";
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.screens.search.SearchViewModel")
    public abstract ViewModel binds(SearchViewModel vm);
  }
}
