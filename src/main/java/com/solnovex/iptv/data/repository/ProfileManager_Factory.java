/*
 * Builds ProfileManager instances for Dagger from a Context provider and a ProfileRepository
 * provider. get() resolves both in that order and passes them to newInstance, which calls the
 * ProfileManager constructor. create mirrors the constructor, and newInstance can be used directly
 * with resolved objects.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileManager_Factory implements Factory<ProfileManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public ProfileManager_Factory(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public ProfileManager get() {
    // A new ProfileManager is constructed on every call, and the resolved objects are not cached
    // here.
    return newInstance(contextProvider.get(), profileRepositoryProvider.get());
  }

  public static ProfileManager_Factory create(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new ProfileManager_Factory(contextProvider, profileRepositoryProvider);
  }

  public static ProfileManager newInstance(Context context, ProfileRepository profileRepository) {
    return new ProfileManager(context, profileRepository);
  }
}
