/*
 * Supplies the WatchlistViewModel key string as a Dagger factory that holds no state. create
 * returns one shared instance, and get calls provide.
 */
package com.solnovex.iptv.ui.screens.watchlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WatchlistViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WatchlistViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(WatchlistViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * This instance is created when the JVM first initializes the holder class, which happens on
     * the first create call, and it is then reused.
     */
    private static final WatchlistViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WatchlistViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
