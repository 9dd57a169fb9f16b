/*
 * Builds TraktOutboxRepository instances for Dagger from a Context provider and a ProfileManager
 * provider. get() resolves the context first and the profile manager second, then passes both to
 * newInstance, which invokes the TraktOutboxRepository constructor. create mirrors the factory
 * constructor.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TraktOutboxRepository_Factory implements Factory<TraktOutboxRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  public TraktOutboxRepository_Factory(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider) {
    this.contextProvider = contextProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public TraktOutboxRepository get() {
    // A fresh TraktOutboxRepository is built on each call from whatever the providers currently
    // return.
    return newInstance(contextProvider.get(), profileManagerProvider.get());
  }

  public static TraktOutboxRepository_Factory create(Provider<Context> contextProvider,
      Provider<ProfileManager> profileManagerProvider) {
    return new TraktOutboxRepository_Factory(contextProvider, profileManagerProvider);
  }

  public static TraktOutboxRepository newInstance(Context context, ProfileManager profileManager) {
    return new TraktOutboxRepository(context, profileManager);
  }
}
