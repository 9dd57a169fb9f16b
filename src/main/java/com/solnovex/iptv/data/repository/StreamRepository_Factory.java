/*
 * Builds StreamRepository instances for Dagger from nine providers: the Context, the StreamApi, an
 * OkHttpClient, the ProfileManager, an AnimeMapper, the IptvRepository and three Cloudstream
 * collaborators (repository service, plugin installer and provider runtime). The constructor and
 * the static create method only store the providers, and nothing is resolved until get(). get()
 * fetches every dependency and forwards them to newInstance, the single place that calls the
 * StreamRepository constructor. newInstance is public and static, so code that already holds all
 * nine objects can build a repository without going through providers.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import com.solnovex.iptv.data.api.StreamApi;
import com.solnovex.iptv.util.AnimeMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class StreamRepository_Factory implements Factory<StreamRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<StreamApi> streamApiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<AnimeMapper> animeMapperProvider;

  private final Provider<IptvRepository> iptvRepositoryProvider;

  private final Provider<CloudstreamRepositoryService> cloudstreamRepositoryServiceProvider;

  private final Provider<CloudstreamPluginInstaller> cloudstreamPluginInstallerProvider;

  private final Provider<CloudstreamProviderRuntime> cloudstreamProviderRuntimeProvider;

  /**
   * The nine parameters are passed positionally through this constructor, create, get() and
   * newInstance in the same order as the StreamRepository constructor. Adding or removing a
   * dependency therefore means editing all of these together.
   */
  public StreamRepository_Factory(Provider<Context> contextProvider,
      Provider<StreamApi> streamApiProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ProfileManager> profileManagerProvider, Provider<AnimeMapper> animeMapperProvider,
      Provider<IptvRepository> iptvRepositoryProvider,
      Provider<CloudstreamRepositoryService> cloudstreamRepositoryServiceProvider,
      Provider<CloudstreamPluginInstaller> cloudstreamPluginInstallerProvider,
      Provider<CloudstreamProviderRuntime> cloudstreamProviderRuntimeProvider) {
    this.contextProvider = contextProvider;
    this.streamApiProvider = streamApiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.animeMapperProvider = animeMapperProvider;
    this.iptvRepositoryProvider = iptvRepositoryProvider;
    this.cloudstreamRepositoryServiceProvider = cloudstreamRepositoryServiceProvider;
    this.cloudstreamPluginInstallerProvider = cloudstreamPluginInstallerProvider;
    this.cloudstreamProviderRuntimeProvider = cloudstreamProviderRuntimeProvider;
  }

  @Override
  public StreamRepository get() {
    // Resolves all nine providers left to right on every call, so each get() constructs a new
    // StreamRepository and triggers every provider, including the three Cloudstream ones. An
    // exception from any provider aborts construction.
    return newInstance(contextProvider.get(), streamApiProvider.get(), okHttpClientProvider.get(), profileManagerProvider.get(), animeMapperProvider.get(), iptvRepositoryProvider.get(), cloudstreamRepositoryServiceProvider.get(), cloudstreamPluginInstallerProvider.get(), cloudstreamProviderRuntimeProvider.get());
  }

  public static StreamRepository_Factory create(Provider<Context> contextProvider,
      Provider<StreamApi> streamApiProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ProfileManager> profileManagerProvider, Provider<AnimeMapper> animeMapperProvider,
      Provider<IptvRepository> iptvRepositoryProvider,
      Provider<CloudstreamRepositoryService> cloudstreamRepositoryServiceProvider,
      Provider<CloudstreamPluginInstaller> cloudstreamPluginInstallerProvider,
      Provider<CloudstreamProviderRuntime> cloudstreamProviderRuntimeProvider) {
    return new StreamRepository_Factory(contextProvider, streamApiProvider, okHttpClientProvider, profileManagerProvider, animeMapperProvider, iptvRepositoryProvider, cloudstreamRepositoryServiceProvider, cloudstreamPluginInstallerProvider, cloudstreamProviderRuntimeProvider);
  }

  public static StreamRepository newInstance(Context context, StreamApi streamApi,
      OkHttpClient okHttpClient, ProfileManager profileManager, AnimeMapper animeMapper,
      IptvRepository iptvRepository, CloudstreamRepositoryService cloudstreamRepositoryService,
      CloudstreamPluginInstaller cloudstreamPluginInstaller,
      CloudstreamProviderRuntime cloudstreamProviderRuntime) {
    return new StreamRepository(context, streamApi, okHttpClient, profileManager, animeMapper, iptvRepository, cloudstreamRepositoryService, cloudstreamPluginInstaller, cloudstreamProviderRuntime);
  }
}
