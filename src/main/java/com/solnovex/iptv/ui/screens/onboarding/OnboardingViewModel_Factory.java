/*
 * Builds OnboardingViewModel instances for Hilt. create() only stores nine providers. Each get()
 * call asks every provider for one value, in constructor order, and hands the results to
 * newInstance, which invokes the view model constructor. Apart from the final provider fields, no
 * state is kept between calls. Whether repeated calls share repository objects depends on each
 * provider's scope.
 */
package com.solnovex.iptv.ui.screens.onboarding;

import android.content.Context;

import com.solnovex.iptv.data.repository.AppControlRepository;
import com.solnovex.iptv.data.repository.AuthRepository;
import com.solnovex.iptv.data.repository.CloudSyncRepository;
import com.solnovex.iptv.data.repository.MediaRepository;
import com.solnovex.iptv.data.repository.ProfileManager;
import com.solnovex.iptv.data.repository.ProfileRepository;
import com.solnovex.iptv.data.repository.StreamRepository;
import com.solnovex.iptv.data.repository.TvCodeAuthRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  /**
   * QualifierMetadata shows that this Context comes from the ApplicationContext qualifier, so the
   * view model holds the application context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<AppControlRepository> appControlRepositoryProvider;

  private final Provider<CloudSyncRepository> cloudSyncRepositoryProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<TvCodeAuthRepository> tvCodeAuthRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  /**
   * The constructor is private, so instances come only from create(). Providers are stored
   * unchecked, which means a null provider surfaces only when get() runs.
   */
  private OnboardingViewModel_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppControlRepository> appControlRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<TvCodeAuthRepository> tvCodeAuthRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.appControlRepositoryProvider = appControlRepositoryProvider;
    this.cloudSyncRepositoryProvider = cloudSyncRepositoryProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.tvCodeAuthRepositoryProvider = tvCodeAuthRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Arguments are evaluated left to right, so the providers are queried in parameter order. An
    // exception from one of them stops the later calls, and no view model results. When adding a
    // dependency, keep this call, the fields, create(), newInstance and the constructor in the
    // same order.
    return newInstance(contextProvider.get(), authRepositoryProvider.get(), appControlRepositoryProvider.get(), cloudSyncRepositoryProvider.get(), streamRepositoryProvider.get(), tvCodeAuthRepositoryProvider.get(), profileRepositoryProvider.get(), profileManagerProvider.get(), mediaRepositoryProvider.get());
  }

  /**
   * This static entry point wraps the providers without calling them, so creating the factory
   * resolves nothing.
   */
  public static OnboardingViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<AppControlRepository> appControlRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<TvCodeAuthRepository> tvCodeAuthRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new OnboardingViewModel_Factory(contextProvider, authRepositoryProvider, appControlRepositoryProvider, cloudSyncRepositoryProvider, streamRepositoryProvider, tvCodeAuthRepositoryProvider, profileRepositoryProvider, profileManagerProvider, mediaRepositoryProvider);
  }

  /**
   * Passes already-resolved values straight to the constructor in the same order. No provider is
   * involved here.
   */
  public static OnboardingViewModel newInstance(Context context, AuthRepository authRepository,
      AppControlRepository appControlRepository, CloudSyncRepository cloudSyncRepository,
      StreamRepository streamRepository, TvCodeAuthRepository tvCodeAuthRepository,
      ProfileRepository profileRepository, ProfileManager profileManager,
      MediaRepository mediaRepository) {
    return new OnboardingViewModel(context, authRepository, appControlRepository, cloudSyncRepository, streamRepository, tvCodeAuthRepository, profileRepository, profileManager, mediaRepository);
  }
}
