/*
 * Builds SupportBillingRepository instances for Dagger from a single Context provider. get()
 * resolves the context and passes it to newInstance, which calls the repository constructor, and
 * create wraps the factory constructor as a static call.
 */
package com.solnovex.iptv.data.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SupportBillingRepository_Factory implements Factory<SupportBillingRepository> {
  private final Provider<Context> contextProvider;

  public SupportBillingRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SupportBillingRepository get() {
    return newInstance(contextProvider.get());
  }

  public static SupportBillingRepository_Factory create(Provider<Context> contextProvider) {
    return new SupportBillingRepository_Factory(contextProvider);
  }

  public static SupportBillingRepository newInstance(Context context) {
    return new SupportBillingRepository(context);
  }
}
