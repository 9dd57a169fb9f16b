/*
 * Builds IptvRepository from a Context, an OkHttpClient and a ProfileManager. create() only stores
 * the three providers. Each get() resolves all three in that order and constructs a new
 * repository, so none of them is built until a repository is requested.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class IptvRepository_Factory implements Factory<IptvRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  public IptvRepository_Factory(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ProfileManager> profileManagerProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public IptvRepository get() {
    // Unlike AuthRepository_Factory, this factory resolves every dependency eagerly, so a
    // ProfileManager must be obtainable at the moment the repository is built.
    return newInstance(
        contextProvider.get(), okHttpClientProvider.get(), profileManagerProvider.get());
  }

  public static IptvRepository_Factory create(
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ProfileManager> profileManagerProvider) {
    return new IptvRepository_Factory(
        contextProvider, okHttpClientProvider, profileManagerProvider);
  }

  public static IptvRepository newInstance(
      Context context, OkHttpClient okHttpClient, ProfileManager profileManager) {
    return new IptvRepository(context, okHttpClient, profileManager);
  }
}
