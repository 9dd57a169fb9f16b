/*
 * Dependency-free factory for TvCodeAuthRepository: create returns a single shared factory held in
 * InstanceHolder, and each get builds a new repository with the no-argument constructor.
 */
package com.solnovex.iptv.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class TvCodeAuthRepository_Factory implements Factory<TvCodeAuthRepository> {
  @Override
  public TvCodeAuthRepository get() {
    return newInstance();
  }

  /**
   * Returns the same factory object on every call, since the factory holds no state.
   */
  public static TvCodeAuthRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TvCodeAuthRepository newInstance() {
    return new TvCodeAuthRepository();
  }

  public static final class InstanceHolder {
    static final TvCodeAuthRepository_Factory INSTANCE = new TvCodeAuthRepository_Factory();

    private InstanceHolder() {}
  }
}
