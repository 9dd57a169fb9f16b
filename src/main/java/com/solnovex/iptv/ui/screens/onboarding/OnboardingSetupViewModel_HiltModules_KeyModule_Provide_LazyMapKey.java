/*
 * Keeps OnboardingSetupViewModel's fully qualified name as the string key for its lazy class-keyed
 * key-set entry, next to a field typed as that class.
 */
package com.solnovex.iptv.ui.screens.onboarding;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class OnboardingSetupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static OnboardingSetupViewModel keepFieldType;

  /**
   * This string must equal the binds entry's key so that both maps refer to the same view model.
   */
  public static String lazyClassKeyName = "com.solnovex.iptv.ui.screens.onboarding.OnboardingSetupViewModel";
}
