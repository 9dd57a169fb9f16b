/*
 * Builds CatalogDiscoveryRepository from a TraktApi and an OkHttpClient. create() only stores the
 * two providers. Each get() asks both providers for a value and passes them to the constructor, so
 * those providers, not this factory, decide how long the API and client objects live.
 */
package com.solnovex.iptv.data.repository;

import com.solnovex.iptv.data.api.TraktApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class CatalogDiscoveryRepository_Factory implements Factory<CatalogDiscoveryRepository> {
  private final Provider<TraktApi> traktApiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public CatalogDiscoveryRepository_Factory(
      Provider<TraktApi> traktApiProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.traktApiProvider = traktApiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public CatalogDiscoveryRepository get() {
    // TraktApi is requested before OkHttpClient, so a failure in the first stops the second from
    // being asked.
    return newInstance(traktApiProvider.get(), okHttpClientProvider.get());
  }

  public static CatalogDiscoveryRepository_Factory create(
      Provider<TraktApi> traktApiProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new CatalogDiscoveryRepository_Factory(traktApiProvider, okHttpClientProvider);
  }

  public static CatalogDiscoveryRepository newInstance(
      TraktApi traktApi, OkHttpClient okHttpClient) {
    return new CatalogDiscoveryRepository(traktApi, okHttpClient);
  }
}
