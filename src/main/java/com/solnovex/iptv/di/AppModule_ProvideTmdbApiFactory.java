/*
 * Builds a TmdbApi from an OkHttpClient provider through AppModule.INSTANCE.provideTmdbApi,
 * without a separate Retrofit binding. WatchlistRepository_Factory takes its TmdbApi through a
 * provider, and this factory can supply it. Each get() resolves the client again and rejects a
 * null result.
 */
package com.solnovex.iptv.di;

import com.solnovex.iptv.data.api.TmdbApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideTmdbApiFactory implements Factory<TmdbApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideTmdbApiFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public TmdbApi get() {
    return provideTmdbApi(okHttpClientProvider.get());
  }

  public static AppModule_ProvideTmdbApiFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideTmdbApiFactory(okHttpClientProvider);
  }

  public static TmdbApi provideTmdbApi(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTmdbApi(okHttpClient));
  }
}
