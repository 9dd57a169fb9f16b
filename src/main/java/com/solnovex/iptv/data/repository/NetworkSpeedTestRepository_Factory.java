/*
 * Wires NetworkSpeedTestRepository to its Context and OkHttpClient dependencies: the factory keeps
 * a provider for each, and get resolves them on demand and calls the constructor through
 * newInstance.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class NetworkSpeedTestRepository_Factory implements Factory<NetworkSpeedTestRepository> {
  private final Provider<Context> contextProvider;

  /**
   * The OkHttpClient comes from its provider on every get, so whether repositories share one
   * client depends on how that provider is bound.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private NetworkSpeedTestRepository_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public NetworkSpeedTestRepository get() {
    return newInstance(contextProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkSpeedTestRepository_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkSpeedTestRepository_Factory(contextProvider, okHttpClientProvider);
  }

  /**
   * Plain constructor call with no caching, so repeated calls give separate repositories.
   */
  public static NetworkSpeedTestRepository newInstance(Context context,
      OkHttpClient okHttpClient) {
    return new NetworkSpeedTestRepository(context, okHttpClient);
  }
}
