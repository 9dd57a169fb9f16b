/*
 * Builds SimklRepository instances for Dagger from an OkHttpClient provider and a Context
 * provider. get() resolves the HTTP client first and then the context, matching the constructor's
 * parameter order. newInstance performs the actual constructor call, and create is a static
 * equivalent of the factory constructor.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SimklRepository_Factory implements Factory<SimklRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Context> contextProvider;

  public SimklRepository_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> contextProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SimklRepository get() {
    // Each call builds a new SimklRepository from whatever the two providers return.
    return newInstance(okHttpClientProvider.get(), contextProvider.get());
  }

  public static SimklRepository_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> contextProvider) {
    return new SimklRepository_Factory(okHttpClientProvider, contextProvider);
  }

  public static SimklRepository newInstance(OkHttpClient okHttpClient, Context context) {
    return new SimklRepository(okHttpClient, context);
  }
}
