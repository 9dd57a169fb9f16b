/*
 * Builds MediaRepository instances for Dagger from five providers: the TmdbApi and TraktApi
 * interfaces, a TraktRepository, an OkHttpClient and a StreamRepository. The providers are held in
 * final fields set by the constructor or by the static create method. get() resolves each one and
 * passes the results to newInstance, which calls the MediaRepository constructor.
 */
package com.solnovex.iptv.data.repository;

import com.solnovex.iptv.data.api.TmdbApi;
import com.solnovex.iptv.data.api.TraktApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MediaRepository_Factory implements Factory<MediaRepository> {
  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<TraktRepository> traktRepositoryProvider;

  private final Provider<TraktApi> traktApiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  public MediaRepository_Factory(Provider<TmdbApi> tmdbApiProvider,
      Provider<TraktRepository> traktRepositoryProvider, Provider<TraktApi> traktApiProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<StreamRepository> streamRepositoryProvider) {
    this.tmdbApiProvider = tmdbApiProvider;
    this.traktRepositoryProvider = traktRepositoryProvider;
    this.traktApiProvider = traktApiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
  }

  @Override
  public MediaRepository get() {
    // Each call resolves all five providers in argument order and constructs a new
    // MediaRepository. Whether the injected collaborators are shared between repositories depends
    // entirely on the providers supplied.
    return newInstance(tmdbApiProvider.get(), traktRepositoryProvider.get(), traktApiProvider.get(), okHttpClientProvider.get(), streamRepositoryProvider.get());
  }

  public static MediaRepository_Factory create(Provider<TmdbApi> tmdbApiProvider,
      Provider<TraktRepository> traktRepositoryProvider, Provider<TraktApi> traktApiProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<StreamRepository> streamRepositoryProvider) {
    return new MediaRepository_Factory(tmdbApiProvider, traktRepositoryProvider, traktApiProvider, okHttpClientProvider, streamRepositoryProvider);
  }

  /**
   * This static entry point skips the providers entirely, so callers with ready-made collaborators
   * can build the repository without a factory instance.
   */
  public static MediaRepository newInstance(TmdbApi tmdbApi, TraktRepository traktRepository,
      TraktApi traktApi, OkHttpClient okHttpClient, StreamRepository streamRepository) {
    return new MediaRepository(tmdbApi, traktRepository, traktApi, okHttpClient, streamRepository);
  }
}
