/*
 * Builds OnboardingSetupViewModel instances for Hilt. create() only stores twelve providers, and
 * nothing is resolved then. Each later get() call asks every provider for a value once, in
 * constructor order, and passes the results to newInstance, which calls the view model
 * constructor. The only shared state is the set of final provider fields, so a single factory can
 * serve many get() calls. Whether two calls receive the same repository objects depends on how
 * each provider is scoped, not on this class.
 */
package com.solnovex.iptv.ui.screens.onboarding;

import android.content.Context;

import com.solnovex.iptv.data.repository.AuthRepository;
import com.solnovex.iptv.data.repository.CatalogRepository;
import com.solnovex.iptv.data.repository.CloudSyncRepository;
import com.solnovex.iptv.data.repository.HomeServerRepository;
import com.solnovex.iptv.data.repository.IptvRepository;
import com.solnovex.iptv.data.repository.ProfileManager;
import com.solnovex.iptv.data.repository.SimklRepository;
import com.solnovex.iptv.data.repository.StreamRepository;
import com.solnovex.iptv.data.repository.TmdbAccountRepository;
import com.solnovex.iptv.data.repository.TraktRepository;
import com.solnovex.iptv.data.repository.TraktSyncService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class OnboardingSetupViewModel_Factory implements Factory<OnboardingSetupViewModel> {
  /**
   * The QualifierMetadata annotation records that this Context is bound under the
   * ApplicationContext qualifier, so the view model is handed the application context rather than
   * an activity's.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<IptvRepository> iptvRepositoryProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<HomeServerRepository> homeServerRepositoryProvider;

  private final Provider<TraktRepository> traktRepositoryProvider;

  private final Provider<TraktSyncService> traktSyncServiceProvider;

  private final Provider<SimklRepository> simklRepositoryProvider;

  private final Provider<TmdbAccountRepository> tmdbAccountRepositoryProvider;

  private final Provider<CloudSyncRepository> cloudSyncRepositoryProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  /**
   * The constructor is private, so the factory is built only through create(). Every provider is
   * stored as given, with no null check, so a null provider fails only later, inside get().
   */
  private OnboardingSetupViewModel_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<IptvRepository> iptvRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<HomeServerRepository> homeServerRepositoryProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<TraktSyncService> traktSyncServiceProvider,
      Provider<SimklRepository> simklRepositoryProvider,
      Provider<TmdbAccountRepository> tmdbAccountRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider,
      Provider<ProfileManager> profileManagerProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.iptvRepositoryProvider = iptvRepositoryProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.homeServerRepositoryProvider = homeServerRepositoryProvider;
    this.traktRepositoryProvider = traktRepositoryProvider;
    this.traktSyncServiceProvider = traktSyncServiceProvider;
    this.simklRepositoryProvider = simklRepositoryProvider;
    this.tmdbAccountRepositoryProvider = tmdbAccountRepositoryProvider;
    this.cloudSyncRepositoryProvider = cloudSyncRepositoryProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public OnboardingSetupViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in this order. If any
    // of them throws, the providers after it are never called and no view model is built. Adding a
    // dependency means keeping this list, the fields, create(), newInstance and the constructor's
    // parameter order in step with one another.
    return newInstance(contextProvider.get(), authRepositoryProvider.get(), iptvRepositoryProvider.get(), streamRepositoryProvider.get(), catalogRepositoryProvider.get(), homeServerRepositoryProvider.get(), traktRepositoryProvider.get(), traktSyncServiceProvider.get(), simklRepositoryProvider.get(), tmdbAccountRepositoryProvider.get(), cloudSyncRepositoryProvider.get(), profileManagerProvider.get());
  }

  /**
   * This is a static entry point that wraps the providers without calling them. As a result,
   * building the factory is cheap and cannot fail because of a missing repository.
   */
  public static OnboardingSetupViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<IptvRepository> iptvRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<HomeServerRepository> homeServerRepositoryProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<TraktSyncService> traktSyncServiceProvider,
      Provider<SimklRepository> simklRepositoryProvider,
      Provider<TmdbAccountRepository> tmdbAccountRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider,
      Provider<ProfileManager> profileManagerProvider) {
    return new OnboardingSetupViewModel_Factory(contextProvider, authRepositoryProvider, iptvRepositoryProvider, streamRepositoryProvider, catalogRepositoryProvider, homeServerRepositoryProvider, traktRepositoryProvider, traktSyncServiceProvider, simklRepositoryProvider, tmdbAccountRepositoryProvider, cloudSyncRepositoryProvider, profileManagerProvider);
  }

  /**
   * Takes values that have already been resolved and passes them straight to the constructor in
   * the same order, so it can build the view model without any providers.
   */
  public static OnboardingSetupViewModel newInstance(Context context,
      AuthRepository authRepository, IptvRepository iptvRepository, StreamRepository streamRepository,
      CatalogRepository catalogRepository, HomeServerRepository homeServerRepository,
      TraktRepository traktRepository, TraktSyncService traktSyncService,
      SimklRepository simklRepository, TmdbAccountRepository tmdbAccountRepository,
      CloudSyncRepository cloudSyncRepository, ProfileManager profileManager) {
    return new OnboardingSetupViewModel(context, authRepository, iptvRepository, streamRepository, catalogRepository, homeServerRepository, traktRepository, traktSyncService, simklRepository, tmdbAccountRepository, cloudSyncRepository, profileManager);
  }
}
