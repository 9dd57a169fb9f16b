/*
 * Creates IptvWatchHistoryRepository instances for dependency injection: create captures a Context
 * provider and a ProfileManager provider, and each get call asks both for a value and constructs a
 * fresh repository through newInstance.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class IptvWatchHistoryRepository_Factory implements Factory<IptvWatchHistoryRepository> {
  /**
   * The Context supplied here is the one marked by the ApplicationContext qualifier in the
   * metadata above.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private IptvWatchHistoryRepository_Factory(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider) {
    this.contextProvider = contextProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public IptvWatchHistoryRepository get() {
    // Context is fetched before ProfileManager, matching the constructor's parameter order; both
    // are fetched anew on every call.
    return newInstance(contextProvider.get(), profileManagerProvider.get());
  }

  public static IptvWatchHistoryRepository_Factory create(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider) {
    return new IptvWatchHistoryRepository_Factory(contextProvider, profileManagerProvider);
  }

  public static IptvWatchHistoryRepository newInstance(Context context,
      ProfileManager profileManager) {
    return new IptvWatchHistoryRepository(context, profileManager);
  }
}
