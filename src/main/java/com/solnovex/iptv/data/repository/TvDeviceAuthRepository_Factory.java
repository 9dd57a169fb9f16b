/*
 * Builds TvDeviceAuthRepository instances for Dagger from a single OkHttpClient provider. get()
 * resolves the client and passes it to newInstance, which calls the repository constructor, and
 * each get() yields a new repository. create is a static equivalent of the factory constructor.
 */
package com.solnovex.iptv.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class TvDeviceAuthRepository_Factory implements Factory<TvDeviceAuthRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public TvDeviceAuthRepository_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public TvDeviceAuthRepository get() {
    return newInstance(okHttpClientProvider.get());
  }

  public static TvDeviceAuthRepository_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new TvDeviceAuthRepository_Factory(okHttpClientProvider);
  }

  public static TvDeviceAuthRepository newInstance(OkHttpClient okHttpClient) {
    return new TvDeviceAuthRepository(okHttpClient);
  }
}
