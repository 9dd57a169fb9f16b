/*
 * Registers OnboardingSetupViewModel with Hilt's view model map in two halves that share one lazy
 * class key. KeyModule, installed in the activity-retained component, adds the key to a key set.
 * BindsModule, installed in the view model component, maps the same key to the constructed
 * instance, exposed as c1.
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
    topLevelClass = OnboardingSetupViewModel.class
)
public final class OnboardingSetupViewModel_HiltModules {
  private OnboardingSetupViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OnboardingSetupViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value carries no information of its own. Only the presence of the key in the KeySet
      // map matters.
      return true;
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OnboardingSetupViewModel.class)
    @HiltViewModelMap
    public abstract c1 binds(OnboardingSetupViewModel vm);
  }
}
