/*
 * Creates a StreamApi directly from an OkHttpClient, with no Retrofit step in between, by passing
 * the provider's client to AppModule.INSTANCE.provideStreamApi. create stores only the provider,
 * so the client is requested on each get(). The module's result must be non-null, or an exception
 * is thrown before a consumer receives it.
 */
package com.solnovex.iptv.di;

import com.solnovex.iptv.data.api.StreamApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideStreamApiFactory implements Factory<StreamApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideStreamApiFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public StreamApi get() {
    return provideStreamApi(okHttpClientProvider.get());
  }

  public static AppModule_ProvideStreamApiFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideStreamApiFactory(okHttpClientProvider);
  }

  public static StreamApi provideStreamApi(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStreamApi(okHttpClient));
  }
}
