/*
 * Exposes the VodViewModel key string through a Dagger factory. A single lazily created instance
 * comes from create, and get delegates to provide.
 */
package com.solnovex.iptv.ui.screens.vod;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VodViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VodViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null. The module returns a constant,
    // so the check always passes here.
    return Preconditions.checkNotNullFromProvides(VodViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final VodViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VodViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
