/*
 * Builds ProfileRepository instances for Dagger from a Context provider and an AuthRepository
 * provider. get() resolves both, context first, and passes them to newInstance, which calls the
 * ProfileRepository constructor. create is a static equivalent of the constructor.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public ProfileRepository_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public ProfileRepository get() {
    // Each call constructs a separate ProfileRepository, so any sharing must come from whoever
    // holds this factory.
    return newInstance(contextProvider.get(), authRepositoryProvider.get());
  }

  public static ProfileRepository_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new ProfileRepository_Factory(contextProvider, authRepositoryProvider);
  }

  public static ProfileRepository newInstance(Context context, AuthRepository authRepository) {
    return new ProfileRepository(context, authRepository);
  }
}
