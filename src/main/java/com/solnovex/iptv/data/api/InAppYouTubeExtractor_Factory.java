/*
 * Supplies InAppYouTubeExtractor objects with no dependencies. create() returns one shared factory
 * held in a nested class, which the JVM initialises on first use, and every get() constructs a new
 * extractor.
 */
package com.solnovex.iptv.data.api;

import dagger.internal.Factory;

public final class InAppYouTubeExtractor_Factory implements Factory<InAppYouTubeExtractor> {
  @Override
  public InAppYouTubeExtractor get() {
    return newInstance();
  }

  public static InAppYouTubeExtractor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InAppYouTubeExtractor newInstance() {
    return new InAppYouTubeExtractor();
  }

  private static final class InstanceHolder {
    private static final InAppYouTubeExtractor_Factory INSTANCE = new InAppYouTubeExtractor_Factory();
  }
}
