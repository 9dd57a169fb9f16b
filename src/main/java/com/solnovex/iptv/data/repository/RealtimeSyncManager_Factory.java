/*
 * Builds RealtimeSyncManager instances for Dagger from a CloudSyncRepository provider and an
 * AuthRepository provider. get() resolves them, cloud sync first, then hands the two objects to
 * newInstance, which invokes the RealtimeSyncManager constructor. create offers the same
 * construction as a static call.
 */
package com.solnovex.iptv.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealtimeSyncManager_Factory implements Factory<RealtimeSyncManager> {
  private final Provider<CloudSyncRepository> cloudSyncRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public RealtimeSyncManager_Factory(Provider<CloudSyncRepository> cloudSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.cloudSyncRepositoryProvider = cloudSyncRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public RealtimeSyncManager get() {
    // Both dependencies are fetched on each call, so an exception from either provider propagates
    // out of get() before any manager is built.
    return newInstance(cloudSyncRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static RealtimeSyncManager_Factory create(
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new RealtimeSyncManager_Factory(cloudSyncRepositoryProvider, authRepositoryProvider);
  }

  public static RealtimeSyncManager newInstance(CloudSyncRepository cloudSyncRepository,
      AuthRepository authRepository) {
    return new RealtimeSyncManager(cloudSyncRepository, authRepository);
  }
}
