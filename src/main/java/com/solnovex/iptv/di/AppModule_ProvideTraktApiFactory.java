/*
 * Supplies a TraktApi by resolving an OkHttpClient from its provider and passing it to
 * AppModule.INSTANCE.provideTraktApi. Construction is deferred until get(), and the provider is
 * asked again on every call. A null result from the module method causes an exception here rather
 * than a null injection.
 */
package com.solnovex.iptv.di;

import com.solnovex.iptv.data.api.TraktApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideTraktApiFactory implements Factory<TraktApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideTraktApiFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public TraktApi get() {
    return provideTraktApi(okHttpClientProvider.get());
  }

  public static AppModule_ProvideTraktApiFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideTraktApiFactory(okHttpClientProvider);
  }

  public static TraktApi provideTraktApi(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTraktApi(okHttpClient));
  }
}
