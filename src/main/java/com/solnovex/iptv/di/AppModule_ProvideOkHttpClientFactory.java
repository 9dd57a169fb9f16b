/*
 * Supplies the OkHttpClient that the other factories take through their providers. The factory has
 * no dependencies, so create always returns the one InstanceHolder.INSTANCE. Every get() still
 * calls AppModule.INSTANCE.provideOkHttpClient, and any client sharing depends on that method or
 * on component scoping.
 */
package com.solnovex.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public static AppModule_ProvideOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttpClient());
  }

  /**
   * Holder idiom: INSTANCE is created on first access to this class, and JVM class initialisation
   * makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvideOkHttpClientFactory INSTANCE = new AppModule_ProvideOkHttpClientFactory();
  }
}
