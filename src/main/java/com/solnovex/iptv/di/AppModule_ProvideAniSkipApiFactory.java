/*
 * Supplies an AniSkipApi by taking a Retrofit from its provider and passing it to
 * AppModule.INSTANCE.provideAniSkipApi. The provider is resolved again on each get(). The result
 * is null-checked before it is returned, so a module method that yields null fails at injection
 * time rather than at first use.
 */
package com.solnovex.iptv.di;

import com.solnovex.iptv.data.api.AniSkipApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideAniSkipApiFactory implements Factory<AniSkipApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideAniSkipApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AniSkipApi get() {
    return provideAniSkipApi(retrofitProvider.get());
  }

  public static AppModule_ProvideAniSkipApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideAniSkipApiFactory(retrofitProvider);
  }

  public static AniSkipApi provideAniSkipApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAniSkipApi(retrofit));
  }
}
