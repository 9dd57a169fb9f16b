/*
 * Builds LauncherContinueWatchingRepository instances for Dagger from four providers: a Context, a
 * ProfileManager, a TraktRepository and a WatchHistoryRepository. The constructor only stores the
 * providers. Each call to get() resolves all four and hands them to newInstance, which invokes the
 * repository constructor directly. create is a static equivalent of the constructor, and
 * newInstance can also be called on its own with already-resolved objects.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LauncherContinueWatchingRepository_Factory implements Factory<LauncherContinueWatchingRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<TraktRepository> traktRepositoryProvider;

  private final Provider<WatchHistoryRepository> watchHistoryRepositoryProvider;

  public LauncherContinueWatchingRepository_Factory(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<WatchHistoryRepository> watchHistoryRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.traktRepositoryProvider = traktRepositoryProvider;
    this.watchHistoryRepositoryProvider = watchHistoryRepositoryProvider;
  }

  @Override
  public LauncherContinueWatchingRepository get() {
    // Java evaluates arguments left to right, so the providers are resolved in the order context,
    // profile manager, Trakt, watch history. Every call constructs a fresh repository, and any
    // null a provider returns is passed through unchecked.
    return newInstance(contextProvider.get(), profileManagerProvider.get(), traktRepositoryProvider.get(), watchHistoryRepositoryProvider.get());
  }

  public static LauncherContinueWatchingRepository_Factory create(
      Provider<Context> contextProvider, Provider<ProfileManager> profileManagerProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<WatchHistoryRepository> watchHistoryRepositoryProvider) {
    return new LauncherContinueWatchingRepository_Factory(contextProvider, profileManagerProvider, traktRepositoryProvider, watchHistoryRepositoryProvider);
  }

  public static LauncherContinueWatchingRepository newInstance(Context context,
      ProfileManager profileManager, TraktRepository traktRepository,
      WatchHistoryRepository watchHistoryRepository) {
    return new LauncherContinueWatchingRepository(context, profileManager, traktRepository, watchHistoryRepository);
  }
}
