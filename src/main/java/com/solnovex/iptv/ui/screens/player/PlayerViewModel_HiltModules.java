/*
 * Registers the player screen's view model with Dagger through two nested modules, which must use
 * one identical class-name string.
 */
package com.solnovex.iptv.ui.screens.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PlayerViewModel_HiltModules {
  private PlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.solnovex.iptv.ui.screens.player.PlayerViewModel";
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the injected view model into a string-keyed ViewModel map. The key must equal the
     * string that KeyModule adds to its set.
     */
    @Binds
    @IntoMap
    @StringKey("com.solnovex.iptv.ui.screens.player.PlayerViewModel")
    public abstract ViewModel binds(PlayerViewModel vm);
  }
}
