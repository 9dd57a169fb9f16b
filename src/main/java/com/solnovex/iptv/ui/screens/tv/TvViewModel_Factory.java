/*
 * Builds TvViewModel objects for Dagger. The four providers are stored when the factory is made,
 * and each get call takes one value from every provider and passes them to newInstance, which
 * calls the TvViewModel constructor. The static create and newInstance let callers build the
 * factory, or the view model itself, without going through the providers.
 */
package com.solnovex.iptv.ui.screens.tv;

import android.content.Context;

import com.solnovex.iptv.data.api.TmdbApi;
import com.solnovex.iptv.data.repository.CloudSyncRepository;
import com.solnovex.iptv.data.repository.IptvRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TvViewModel_Factory implements Factory<TvViewModel> {
  private final Provider<IptvRepository> iptvRepositoryProvider;

  private final Provider<CloudSyncRepository> cloudSyncRepositoryProvider;

  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<Context> contextProvider;

  public TvViewModel_Factory(Provider<IptvRepository> iptvRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider, Provider<TmdbApi> tmdbApiProvider,
      Provider<Context> contextProvider) {
    this.iptvRepositoryProvider = iptvRepositoryProvider;
    this.cloudSyncRepositoryProvider = cloudSyncRepositoryProvider;
    this.tmdbApiProvider = tmdbApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TvViewModel get() {
    // Java evaluates the arguments left to right, so the providers are queried in constructor
    // order. Each call builds a new TvViewModel, though whether the values supplied are shared
    // depends on how each provider is bound.
    return newInstance(iptvRepositoryProvider.get(), cloudSyncRepositoryProvider.get(), tmdbApiProvider.get(), contextProvider.get());
  }

  public static TvViewModel_Factory create(Provider<IptvRepository> iptvRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider, Provider<TmdbApi> tmdbApiProvider,
      Provider<Context> contextProvider) {
    return new TvViewModel_Factory(iptvRepositoryProvider, cloudSyncRepositoryProvider, tmdbApiProvider, contextProvider);
  }

  public static TvViewModel newInstance(IptvRepository iptvRepository,
      CloudSyncRepository cloudSyncRepository, TmdbApi tmdbApi, Context context) {
    return new TvViewModel(iptvRepository, cloudSyncRepository, tmdbApi, context);
  }
}
