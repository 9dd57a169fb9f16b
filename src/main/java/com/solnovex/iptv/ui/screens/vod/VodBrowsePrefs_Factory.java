/*
 * Builds VodBrowsePrefs from an application Context and a ProfileManager, both taken from
 * providers. Callers obtain the factory through create, which only stores the two providers. Each
 * call to get then reads both providers and hands the values to newInstance.
 */
package com.solnovex.iptv.ui.screens.vod;

import android.content.Context;

import com.solnovex.iptv.data.repository.ProfileManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class VodBrowsePrefs_Factory implements Factory<VodBrowsePrefs> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private VodBrowsePrefs_Factory(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider) {
    this.contextProvider = contextProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public VodBrowsePrefs get() {
    // Both providers are read on every call and nothing is cached here, so each get returns a new
    // VodBrowsePrefs. The Singleton scope noted above must be applied by whoever holds this
    // factory.
    return newInstance(contextProvider.get(), profileManagerProvider.get());
  }

  public static VodBrowsePrefs_Factory create(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider) {
    return new VodBrowsePrefs_Factory(contextProvider, profileManagerProvider);
  }

  // Builds the object directly from values that were already resolved, without going through the
  // providers.
  public static VodBrowsePrefs newInstance(Context context, ProfileManager profileManager) {
    return new VodBrowsePrefs(context, profileManager);
  }
}
