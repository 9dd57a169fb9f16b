/*
 * Builds CloudstreamProviderRuntime from a Context alone. The constructor stores the provider, and
 * each get() queries it once and constructs a new runtime; this factory caches no instance.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloudstreamProviderRuntime_Factory implements Factory<CloudstreamProviderRuntime> {
  private final Provider<Context> contextProvider;

  public CloudstreamProviderRuntime_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CloudstreamProviderRuntime get() {
    return newInstance(contextProvider.get());
  }

  public static CloudstreamProviderRuntime_Factory create(Provider<Context> contextProvider) {
    return new CloudstreamProviderRuntime_Factory(contextProvider);
  }

  /**
   * Static so callers that already hold a Context can skip the provider.
   */
  public static CloudstreamProviderRuntime newInstance(Context context) {
    return new CloudstreamProviderRuntime(context);
  }
}
