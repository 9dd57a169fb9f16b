/*
 * Turns a Retrofit taken from its provider into an ArmApi through
 * AppModule.INSTANCE.provideArmApi. Nothing is resolved when create stores the provider. Every
 * get() asks the provider again and rejects a null result from the module with an exception.
 */
package com.solnovex.iptv.di;

import com.solnovex.iptv.data.api.ArmApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideArmApiFactory implements Factory<ArmApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideArmApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ArmApi get() {
    return provideArmApi(retrofitProvider.get());
  }

  public static AppModule_ProvideArmApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideArmApiFactory(retrofitProvider);
  }

  public static ArmApi provideArmApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideArmApi(retrofit));
  }
}
