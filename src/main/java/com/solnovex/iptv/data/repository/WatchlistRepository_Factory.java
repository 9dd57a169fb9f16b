/*
 * Builds WatchlistRepository instances from three providers. get() pulls a fresh value from each
 * provider on every call and passes them to newInstance, which calls the constructor directly.
 * create only wraps the providers and resolves none of them, so no dependency is fetched until
 * get() runs. newInstance lets a caller that already holds a Context, ProfileManager and TmdbApi
 * build the repository without going through providers.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import com.solnovex.iptv.data.api.TmdbApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WatchlistRepository_Factory implements Factory<WatchlistRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<TmdbApi> tmdbApiProvider;

  public WatchlistRepository_Factory(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider, Provider<TmdbApi> tmdbApiProvider) {
    this.contextProvider = contextProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.tmdbApiProvider = tmdbApiProvider;
  }

  @Override
  public WatchlistRepository get() {
    // Providers are resolved in the constructor's parameter order: context, profile manager, then
    // TmdbApi. Changing the constructor signature means changing this call and newInstance
    // together.
    return newInstance(contextProvider.get(), profileManagerProvider.get(), tmdbApiProvider.get());
  }

  public static WatchlistRepository_Factory create(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider, Provider<TmdbApi> tmdbApiProvider) {
    return new WatchlistRepository_Factory(contextProvider, profileManagerProvider, tmdbApiProvider);
  }

  public static WatchlistRepository newInstance(Context context, ProfileManager profileManager,
      TmdbApi tmdbApi) {
    return new WatchlistRepository(context, profileManager, tmdbApi);
  }
}
