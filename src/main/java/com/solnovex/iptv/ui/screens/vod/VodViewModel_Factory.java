/*
 * Builds VodViewModel objects for Dagger from three providers stored at construction. Each get
 * call reads one value from each provider and hands them to newInstance, which calls the
 * VodViewModel constructor directly.
 */
package com.solnovex.iptv.ui.screens.vod;

import android.content.Context;

import com.solnovex.iptv.data.repository.IptvRepository;
import com.solnovex.iptv.data.repository.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VodViewModel_Factory implements Factory<VodViewModel> {
  private final Provider<IptvRepository> iptvRepositoryProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<Context> contextProvider;

  public VodViewModel_Factory(Provider<IptvRepository> iptvRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider, Provider<Context> contextProvider) {
    this.iptvRepositoryProvider = iptvRepositoryProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public VodViewModel get() {
    // A new VodViewModel is made on every call, and the providers are queried left to right:
    // IptvRepository, then MediaRepository, then Context.
    return newInstance(iptvRepositoryProvider.get(), mediaRepositoryProvider.get(), contextProvider.get());
  }

  /**
   * create and the public constructor give the same factory. Neither one calls a provider, so
   * dependencies are resolved only when get runs.
   */
  public static VodViewModel_Factory create(Provider<IptvRepository> iptvRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider, Provider<Context> contextProvider) {
    return new VodViewModel_Factory(iptvRepositoryProvider, mediaRepositoryProvider, contextProvider);
  }

  public static VodViewModel newInstance(IptvRepository iptvRepository,
      MediaRepository mediaRepository, Context context) {
    return new VodViewModel(iptvRepository, mediaRepository, context);
  }
}
