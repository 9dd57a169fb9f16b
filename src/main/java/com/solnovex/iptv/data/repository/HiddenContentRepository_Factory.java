/*
 * Generated factory for HiddenContentRepository: it holds providers for the application Context
 * and AuthRepository, and get pulls one value from each and passes them, in constructor order, to
 * newInstance.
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
public final class HiddenContentRepository_Factory implements Factory<HiddenContentRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private HiddenContentRepository_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public HiddenContentRepository get() {
    return newInstance(contextProvider.get(), authRepositoryProvider.get());
  }

  /**
   * Static entry point used in place of the private constructor; it only stores the providers and
   * does not call them.
   */
  public static HiddenContentRepository_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new HiddenContentRepository_Factory(contextProvider, authRepositoryProvider);
  }

  /**
   * Can be called directly with ready-made arguments, skipping the providers.
   */
  public static HiddenContentRepository newInstance(Context context,
      AuthRepository authRepository) {
    return new HiddenContentRepository(context, authRepository);
  }
}
