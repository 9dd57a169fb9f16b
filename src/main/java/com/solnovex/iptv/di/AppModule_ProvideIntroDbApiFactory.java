/*
 * Supplies an IntroDbApi by resolving a Retrofit from its provider and passing it to
 * AppModule.INSTANCE.provideIntroDbApi. create defers all resolution until get(), and each get()
 * repeats it. The module's result is checked so that a null never reaches an injection site.
 */
package com.solnovex.iptv.di;

import com.solnovex.iptv.data.api.IntroDbApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideIntroDbApiFactory implements Factory<IntroDbApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideIntroDbApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IntroDbApi get() {
    return provideIntroDbApi(retrofitProvider.get());
  }

  public static AppModule_ProvideIntroDbApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideIntroDbApiFactory(retrofitProvider);
  }

  public static IntroDbApi provideIntroDbApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideIntroDbApi(retrofit));
  }
}
