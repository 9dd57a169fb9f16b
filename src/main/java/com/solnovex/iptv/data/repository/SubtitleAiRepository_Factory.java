/*
 * Builds SubtitleAiRepository instances for Dagger from an OkHttpClient provider and a Context
 * provider. get() resolves the client and then the context and passes both to newInstance, which
 * calls the SubtitleAiRepository constructor. create is a static equivalent of the factory
 * constructor.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SubtitleAiRepository_Factory implements Factory<SubtitleAiRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Context> contextProvider;

  public SubtitleAiRepository_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> contextProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SubtitleAiRepository get() {
    // Every call constructs a distinct SubtitleAiRepository, and this factory keeps no instance of
    // its own.
    return newInstance(okHttpClientProvider.get(), contextProvider.get());
  }

  public static SubtitleAiRepository_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Context> contextProvider) {
    return new SubtitleAiRepository_Factory(okHttpClientProvider, contextProvider);
  }

  public static SubtitleAiRepository newInstance(OkHttpClient okHttpClient, Context context) {
    return new SubtitleAiRepository(okHttpClient, context);
  }
}
