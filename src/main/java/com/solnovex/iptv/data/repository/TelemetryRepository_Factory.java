/*
 * Generated factory that assembles TelemetryRepository from three providers: the application
 * Context, AuthRepository and AppControlRepository. create stores them, get resolves all three in
 * that order and passes them to newInstance, which calls the constructor. Every get returns a new
 * instance even though the Singleton scope is declared in the metadata.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class TelemetryRepository_Factory implements Factory<TelemetryRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Held as a provider, so the AppControlRepository is obtained only when get runs, not when the
   * factory is created.
   */
  private final Provider<AppControlRepository> appControlRepositoryProvider;

  private TelemetryRepository_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppControlRepository> appControlRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.appControlRepositoryProvider = appControlRepositoryProvider;
  }

  @Override
  public TelemetryRepository get() {
    return newInstance(contextProvider.get(), authRepositoryProvider.get(), appControlRepositoryProvider.get());
  }

  public static TelemetryRepository_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppControlRepository> appControlRepositoryProvider) {
    return new TelemetryRepository_Factory(contextProvider, authRepositoryProvider, appControlRepositoryProvider);
  }

  /**
   * Argument order must match the TelemetryRepository constructor: context, then auth, then app
   * control.
   */
  public static TelemetryRepository newInstance(Context context, AuthRepository authRepository,
      AppControlRepository appControlRepository) {
    return new TelemetryRepository(context, authRepository, appControlRepository);
  }
}
