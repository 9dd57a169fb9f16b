/*
 * Builds CloudstreamRepositoryService around an OkHttpClient. Each get() asks the stored provider
 * for a client and constructs a new service with it, so that provider decides whether services
 * share one client.
 */
package com.solnovex.iptv.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class CloudstreamRepositoryService_Factory implements Factory<CloudstreamRepositoryService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public CloudstreamRepositoryService_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public CloudstreamRepositoryService get() {
    return newInstance(okHttpClientProvider.get());
  }

  public static CloudstreamRepositoryService_Factory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new CloudstreamRepositoryService_Factory(okHttpClientProvider);
  }

  /**
   * Takes the client directly, for callers that already hold one.
   */
  public static CloudstreamRepositoryService newInstance(OkHttpClient okHttpClient) {
    return new CloudstreamRepositoryService(okHttpClient);
  }
}
