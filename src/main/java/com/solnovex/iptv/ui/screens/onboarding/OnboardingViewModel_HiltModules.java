/*
 * Registers OnboardingViewModel in Hilt's view model map through two halves keyed by the same lazy
 * class key. KeyModule, in the activity-retained component, adds the key to a key set.
 * BindsModule, in the view model component, maps that key to the built instance, exposed as c1.
 */
package com.solnovex.iptv.ui.screens.onboarding;

import androidx.lifecycle.c1;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = OnboardingViewModel.class
)
public final class OnboardingViewModel_HiltModules {
  private OnboardingViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean itself means nothing. Only the key's presence in the KeySet map counts.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This method has no body. Dagger obtains the instance from OnboardingViewModel's own factory,
     * based on the parameter type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    @HiltViewModelMap
    public abstract c1 binds(OnboardingViewModel vm);
  }
}
