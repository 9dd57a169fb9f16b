/*
 * Supplies the TvViewModel key string as a Dagger factory. create hands out one shared instance,
 * and get simply forwards to provide.
 */
package com.solnovex.iptv.ui.screens.tv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TvViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TvViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TvViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder once, on its first use in create, so the single instance is
   * built lazily.
   */
  private static final class InstanceHolder {
    private static final TvViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TvViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
