/*
 * Builds the Retrofit used for IntroDbApi from an OkHttpClient provider. The client is fetched on
 * every get() and passed to AppModule.INSTANCE.provideIntroDbRetrofit. Swapping in a different
 * client only requires a different provider at create, because this class holds nothing besides
 * that provider.
 */
package com.solnovex.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideIntroDbRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideIntroDbRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideIntroDbRetrofit(okHttpClientProvider.get());
  }

  public static AppModule_ProvideIntroDbRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideIntroDbRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideIntroDbRetrofit(OkHttpClient okHttpClient) {
    // An exception is thrown here when the module returns null, so a misconfigured provides method
    // surfaces at injection.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideIntroDbRetrofit(okHttpClient));
  }
}
