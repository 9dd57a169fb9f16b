/*
 * Builds AuthRepository from a Context and two repository providers. get() resolves the Context at
 * once but hands the TraktRepository and CloudSyncRepository providers over unresolved, so
 * AuthRepository chooses when, or whether, to obtain them.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<TraktRepository> traktRepositoryProvider;

  private final Provider<CloudSyncRepository> cloudSyncRepositoryProvider;

  public AuthRepository_Factory(
      Provider<Context> contextProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.traktRepositoryProvider = traktRepositoryProvider;
    this.cloudSyncRepositoryProvider = cloudSyncRepositoryProvider;
  }

  @Override
  public AuthRepository get() {
    // Because providers are passed rather than instances, those two repositories are not
    // constructed here. Each call constructs a new AuthRepository, and this factory keeps no
    // instance.
    return newInstance(contextProvider.get(), traktRepositoryProvider, cloudSyncRepositoryProvider);
  }

  public static AuthRepository_Factory create(
      Provider<Context> contextProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider) {
    return new AuthRepository_Factory(
        contextProvider, traktRepositoryProvider, cloudSyncRepositoryProvider);
  }

  public static AuthRepository newInstance(
      Context context,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider) {
    return new AuthRepository(context, traktRepositoryProvider, cloudSyncRepositoryProvider);
  }
}
