/*
 * Supplies the KeySet entry for HiddenContentViewModel as a Factory<Boolean>. get and provide both
 * delegate to KeyModule.provide. create hands out one shared instance, since the factory holds no
 * state.
 */
package com.solnovex.iptv.ui.hidden;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HiddenContentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result to fit the Factory<Boolean> contract.
    return provide();
  }

  public static HiddenContentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HiddenContentViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    /**
     * The holder is initialized on first access from create, so the single instance is built
     * lazily and thread-safely by class loading.
     */
    static final HiddenContentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HiddenContentViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
