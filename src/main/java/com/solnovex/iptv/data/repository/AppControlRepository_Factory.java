/*
 * Dagger factory that builds AppControlRepository from two providers: create wraps a Context
 * provider and an AuthRepository provider, and get resolves both and hands them to newInstance,
 * which calls the constructor. Each get call yields a new repository; the Singleton scope is only
 * recorded as metadata here.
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
public final class AppControlRepository_Factory implements Factory<AppControlRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private AppControlRepository_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AppControlRepository get() {
    // Providers are resolved at call time, not when the factory is created, so each get sees
    // whatever they supply at that moment.
    return newInstance(contextProvider.get(), authRepositoryProvider.get());
  }

  public static AppControlRepository_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new AppControlRepository_Factory(contextProvider, authRepositoryProvider);
  }

  public static AppControlRepository newInstance(Context context, AuthRepository authRepository) {
    return new AppControlRepository(context, authRepository);
  }
}
