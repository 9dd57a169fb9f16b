/*
 * Builds TraktRepository instances for Dagger from providers of a Context, the TraktApi, the
 * TmdbApi, a TraktSyncService and the ProfileManager. Unlike the other dependencies, the sync
 * service is never resolved here. get() passes its Provider itself to newInstance and on to the
 * TraktRepository constructor, so the repository decides when, or whether, to obtain a
 * TraktSyncService.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import com.solnovex.iptv.data.api.TmdbApi;
import com.solnovex.iptv.data.api.TraktApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TraktRepository_Factory implements Factory<TraktRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<TraktApi> traktApiProvider;

  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<TraktSyncService> syncServiceProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  public TraktRepository_Factory(Provider<Context> contextProvider,
      Provider<TraktApi> traktApiProvider, Provider<TmdbApi> tmdbApiProvider,
      Provider<TraktSyncService> syncServiceProvider,
      Provider<ProfileManager> profileManagerProvider) {
    this.contextProvider = contextProvider;
    this.traktApiProvider = traktApiProvider;
    this.tmdbApiProvider = tmdbApiProvider;
    this.syncServiceProvider = syncServiceProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public TraktRepository get() {
    // syncServiceProvider is forwarded without calling get(), so building a TraktRepository does
    // not construct a TraktSyncService. The other four providers are resolved immediately, in
    // argument order.
    return newInstance(contextProvider.get(), traktApiProvider.get(), tmdbApiProvider.get(), syncServiceProvider, profileManagerProvider.get());
  }

  public static TraktRepository_Factory create(Provider<Context> contextProvider,
      Provider<TraktApi> traktApiProvider, Provider<TmdbApi> tmdbApiProvider,
      Provider<TraktSyncService> syncServiceProvider,
      Provider<ProfileManager> profileManagerProvider) {
    return new TraktRepository_Factory(contextProvider, traktApiProvider, tmdbApiProvider, syncServiceProvider, profileManagerProvider);
  }

  /**
   * The sync service is taken as a Provider here too, so direct callers must supply one rather
   * than a ready TraktSyncService.
   */
  public static TraktRepository newInstance(Context context, TraktApi traktApi, TmdbApi tmdbApi,
      Provider<TraktSyncService> syncServiceProvider, ProfileManager profileManager) {
    return new TraktRepository(context, traktApi, tmdbApi, syncServiceProvider, profileManager);
  }
}
