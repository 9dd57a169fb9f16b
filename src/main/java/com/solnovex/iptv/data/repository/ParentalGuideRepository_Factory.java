/*
 * Factory for ParentalGuideRepository, which takes no dependencies: create hands back one shared
 * factory and get constructs a new repository each time.
 */
package com.solnovex.iptv.data.repository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ParentalGuideRepository_Factory implements Factory<ParentalGuideRepository> {
  @Override
  public ParentalGuideRepository get() {
    return newInstance();
  }

  public static ParentalGuideRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ParentalGuideRepository newInstance() {
    return new ParentalGuideRepository();
  }

  /**
   * Holder class defers creating the shared factory until create first touches INSTANCE, relying
   * on Java class initialization.
   */
  public static final class InstanceHolder {
    static final ParentalGuideRepository_Factory INSTANCE = new ParentalGuideRepository_Factory();

    private InstanceHolder() {}
  }
}
