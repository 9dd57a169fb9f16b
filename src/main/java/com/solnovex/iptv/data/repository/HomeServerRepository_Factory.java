/*
 * Builds HomeServerRepository from an OkHttpClient and a Context. The constructor keeps the two
 * providers, and each get() resolves both and constructs a new repository. newInstance does the
 * same construction from values a caller already has.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HomeServerRepository_Factory implements Factory<HomeServerRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Context> contextProvider;

  public HomeServerRepository_Factory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeServerRepository get() {
    // Arguments go in the order the HomeServerRepository constructor declares, with the client
    // first, unlike the Context-first order of the sibling factories.
    return newInstance(okHttpClientProvider.get(), contextProvider.get());
  }

  public static HomeServerRepository_Factory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider) {
    return new HomeServerRepository_Factory(okHttpClientProvider, contextProvider);
  }

  public static HomeServerRepository newInstance(OkHttpClient okHttpClient, Context context) {
    return new HomeServerRepository(okHttpClient, context);
  }
}
