/*
 * Builds TmdbAccountRepository for injection from providers of the application Context, the
 * TmdbApi client and ProfileManager. create captures the three providers; get calls each one and
 * passes the results to newInstance, which runs the constructor, so every get produces a separate
 * repository.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import com.solnovex.iptv.data.api.TmdbApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class TmdbAccountRepository_Factory implements Factory<TmdbAccountRepository> {
  private final Provider<Context> contextProvider;

  /**
   * TmdbApi is requested like any other dependency; this factory neither configures nor caches it.
   */
  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private TmdbAccountRepository_Factory(Provider<Context> contextProvider,
      Provider<TmdbApi> tmdbApiProvider, Provider<ProfileManager> profileManagerProvider) {
    this.contextProvider = contextProvider;
    this.tmdbApiProvider = tmdbApiProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public TmdbAccountRepository get() {
    return newInstance(contextProvider.get(), tmdbApiProvider.get(), profileManagerProvider.get());
  }

  public static TmdbAccountRepository_Factory create(Provider<Context> contextProvider,
      Provider<TmdbApi> tmdbApiProvider, Provider<ProfileManager> profileManagerProvider) {
    return new TmdbAccountRepository_Factory(contextProvider, tmdbApiProvider, profileManagerProvider);
  }

  /**
   * Usable without providers, for example when a caller already holds all three dependencies.
   */
  public static TmdbAccountRepository newInstance(Context context, TmdbApi tmdbApi,
      ProfileManager profileManager) {
    return new TmdbAccountRepository(context, tmdbApi, profileManager);
  }
}
