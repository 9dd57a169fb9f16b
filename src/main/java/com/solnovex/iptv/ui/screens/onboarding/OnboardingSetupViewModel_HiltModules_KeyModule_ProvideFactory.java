/*
 * Supplies the Boolean for KeyModule's provide binding. get() and the static provide() both
 * delegate to KeyModule.provide(), and create() returns one shared stateless instance.
 */
package com.solnovex.iptv.ui.screens.onboarding;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class OnboardingSetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OnboardingSetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OnboardingSetupViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises this holder on first access, so INSTANCE is created lazily, exactly once,
   * and without explicit locking.
   */
  public static final class InstanceHolder {
    static final OnboardingSetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OnboardingSetupViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
