/*
 * Builds CloudstreamPluginInstaller from a Context and a CloudstreamRepositoryService. Each get()
 * resolves both providers immediately and constructs a new installer. newInstance does the same
 * construction for callers that already hold the two values, bypassing the providers.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloudstreamPluginInstaller_Factory implements Factory<CloudstreamPluginInstaller> {
  private final Provider<Context> contextProvider;

  private final Provider<CloudstreamRepositoryService> repositoryServiceProvider;

  public CloudstreamPluginInstaller_Factory(
      Provider<Context> contextProvider,
      Provider<CloudstreamRepositoryService> repositoryServiceProvider) {
    this.contextProvider = contextProvider;
    this.repositoryServiceProvider = repositoryServiceProvider;
  }

  @Override
  public CloudstreamPluginInstaller get() {
    // Resolving the service provider here may itself build a CloudstreamRepositoryService and its
    // OkHttpClient, depending on how that provider is set up.
    return newInstance(contextProvider.get(), repositoryServiceProvider.get());
  }

  public static CloudstreamPluginInstaller_Factory create(
      Provider<Context> contextProvider,
      Provider<CloudstreamRepositoryService> repositoryServiceProvider) {
    return new CloudstreamPluginInstaller_Factory(contextProvider, repositoryServiceProvider);
  }

  public static CloudstreamPluginInstaller newInstance(
      Context context, CloudstreamRepositoryService repositoryService) {
    return new CloudstreamPluginInstaller(context, repositoryService);
  }
}
