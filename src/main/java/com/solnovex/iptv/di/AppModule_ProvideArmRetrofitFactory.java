/*
 * Creates the Retrofit behind ArmApi from an OkHttpClient provider. get() resolves the client on
 * each call and hands it to AppModule.INSTANCE.provideArmRetrofit. Any base address or converter
 * setup lives in that module method, so changes to how ArmApi calls are built belong there rather
 * than here.
 */
package com.solnovex.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideArmRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideArmRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideArmRetrofit(okHttpClientProvider.get());
  }

  public static AppModule_ProvideArmRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideArmRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideArmRetrofit(OkHttpClient okHttpClient) {
    // A null from the module method raises an exception here instead of being passed on to
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideArmRetrofit(okHttpClient));
  }
}
