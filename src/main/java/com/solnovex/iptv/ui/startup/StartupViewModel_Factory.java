/*
 * Creates StartupViewModel objects for Dagger. The factory keeps a MediaRepository provider and a
 * Context provider, and each get call resolves both in that order and passes them to newInstance,
 * which invokes the StartupViewModel constructor.
 */
package com.solnovex.iptv.ui.startup;

import android.content.Context;

import com.solnovex.iptv.data.repository.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartupViewModel_Factory implements Factory<StartupViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<Context> contextProvider;

  public StartupViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public StartupViewModel get() {
    // No instance is cached, so every get call returns a freshly constructed StartupViewModel.
    return newInstance(repositoryProvider.get(), contextProvider.get());
  }

  public static StartupViewModel_Factory create(Provider<MediaRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    return new StartupViewModel_Factory(repositoryProvider, contextProvider);
  }

  public static StartupViewModel newInstance(MediaRepository repository, Context context) {
    return new StartupViewModel(repository, context);
  }
}
