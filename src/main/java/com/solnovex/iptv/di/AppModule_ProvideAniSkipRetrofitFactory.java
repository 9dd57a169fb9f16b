/*
 * Produces a Retrofit for AniSkip calls from an OkHttpClient supplied through a provider. create
 * stores only the provider, and each get() fetches the client and delegates to
 * AppModule.INSTANCE.provideAniSkipRetrofit. Which of this package's several Retrofit bindings
 * reaches a consumer depends on the component's wiring, not on this class.
 */
package com.solnovex.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppModule_ProvideAniSkipRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppModule_ProvideAniSkipRetrofitFactory(
      Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideAniSkipRetrofit(okHttpClientProvider.get());
  }

  public static AppModule_ProvideAniSkipRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideAniSkipRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideAniSkipRetrofit(OkHttpClient okHttpClient) {
    // checkNotNullFromProvides throws if the module returns null, because a non-nullable provides
    // method must not yield null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAniSkipRetrofit(okHttpClient));
  }
}
